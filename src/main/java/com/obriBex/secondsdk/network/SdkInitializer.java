/*
 * A lazily created singleton whose init prepares PrefsUtil; it must run before any PrefsUtil read
 * or write, which otherwise find no preferences.
 */
package com.obriBex.secondsdk.network;

import android.content.Context;

/**
 * SDK 配置初始化：在 Application 启动时准备本地存储
 */
public class SdkInitializer {

    private static SdkInitializer instance;

    public static SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        PrefsUtil.init(context);
    }
}
