/*
 * Login result callbacks; LoginDialog reports success with code 1 and failures with -1.
 */
package com.obriBex.secondsdk.listener;

import com.obriBex.secondsdk.Javabean.SdkLogincallBack;

/**
 * 登录结果回调
 */
public interface SDKLoginListener {
    void onSuccess(int code, SdkLogincallBack callBack);

    void onFail(int code, String msg);
}
