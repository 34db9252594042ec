/*
 * Holds the share parameters in six static fields that every instance shares.
 */
package com.obriBex.secondsdk.Javabean;

public class ShareInfo {
    public static String uid , roleId , serverId , shareId , andLink , dsp ;
}
