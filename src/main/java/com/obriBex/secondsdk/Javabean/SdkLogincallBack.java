/*
 * Holds login results in static fields, so every instance shares one uid, username, gameSign and
 * loginTime. toString prints those shared values, each followed by a single quote, and a field
 * never set prints as null.
 */
package com.obriBex.secondsdk.Javabean;

import com.obriBex.secondsdk.StringCipher;

public class SdkLogincallBack {

    public static String uid;
    public static String username;
    public static String gameSign;
    public static String loginTime;


    @Override
    public String toString() {
        return  StringCipher.decode("")+
                uid +
                "'" + StringCipher.decode("" )+
                username +
                "'" + StringCipher.decode("")+
                gameSign +
                "'" + StringCipher.decode("")+loginTime+
                "'}";
    }
}
