/*
 * Static helper around one shared StringFogImpl: encode and decode pass the data with the same
 * fixed key, decrypt simply calls decode, and isOverflow asks the cipher about the data using that
 * key.
 */
package com.obriBex.secondsdk;

import com.github.megatronking.stringfog.xor.StringFogImpl;

public final class StringCipher
{
    private static final StringFogImpl cipher = new StringFogImpl();

    /**
     * 加密算法
     * Encrypt Custom Method
     */
    public static String encode(String data)
    {
        return cipher.encrypt(data, "STRINGFOG_KEY");
    }

    /**
     * 解密算法
     * Decrypt Custom Method
     */
    public static String decode(String data)
    {
        return cipher.decrypt(data, "STRINGFOG_KEY");
    }

    public static String decrypt(String data)
    {
        return decode(data);
    }

    public static boolean isOverflow(String data)
    {
        return cipher.overflow(data, "STRINGFOG_KEY");
    }
}
