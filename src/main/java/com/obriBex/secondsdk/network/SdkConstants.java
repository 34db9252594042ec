/*
 * Shared constant values, with LOG_TAG, logTag and TAG as one tag under three names. PASSWORD_SALT
 * serves as the AES key when passwords are derived, so changing it changes every derived password.
 */
package com.obriBex.secondsdk.network;

/**
 * SDK 常量
 */
public class SdkConstants {

    public static final String LOG_TAG = "SecondSDK";
    public static final String logTag = LOG_TAG;
    public static final String TAG = LOG_TAG;

    /** 渠道 */
    public static final String channelId = "google";

    public static final String APP_KEY = "secondsdk";
    public static final String APP_TOKEN = "";

    /** 绑定邮箱时密码的加密密钥 */
    public static final String ENCRYPT_KEY = "secondsdk-bind";
    /** 注册、登录时密码的盐 */
    public static final String PASSWORD_SALT = "secondsdk-pass";
}
