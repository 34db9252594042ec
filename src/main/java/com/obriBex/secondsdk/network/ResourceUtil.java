/*
 * Groups locale and orientation lookups, resource lookups through ResUtils, and an MD5 digest used
 * for request signing; md5, digest and hash all make the same call as sign.
 */
package com.obriBex.secondsdk.network;

import android.content.Context;
import android.content.res.Configuration;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 资源与布局选择，以及请求签名
 */
public class ResourceUtil {

    public static String getLanguage(Context context) {
        // Uses the JVM default locale; the context argument plays no part.
        return Locale.getDefault().getLanguage();
    }

    public static String getLayoutMode(Context context) {
        return getOrientation(context);
    }

    public static String getOrientation(Context context) {
        // Anything not landscape, including an undefined orientation, counts as portrait.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }

    public static int getLayoutId(Context context, String name) {
        return ResUtils.getLayoutId(context, name);
    }

    public static int getStyleId(Context context, String name) {
        return ResUtils.find(context, name, "style");
    }

    public static int getDimenPx(Context context, String name) {
        // An unknown name gives id 0, and getDimensionPixelSize then throws
        // Resources.NotFoundException.
        return context.getResources().getDimensionPixelSize(ResUtils.find(context, name, "dimen"));
    }

    /** 请求签名：MD5，32 位小写十六进制 */
    public static String sign(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
            // Signum 1 keeps the number positive and %032x pads leading zeros, so a digest
            // starting with byte 0x0a still gives 32 characters beginning 0a.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String data) {
        return sign(data);
    }

    public static String digest(String data) {
        return sign(data);
    }

    public static String hash(String data) {
        return sign(data);
    }
}
