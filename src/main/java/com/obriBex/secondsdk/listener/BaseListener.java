/*
 * Code-and-message result callbacks; the example game uses one for pay results.
 */
package com.obriBex.secondsdk.listener;

/**
 * 游戏收到的结果回调
 */
public interface BaseListener {
    void onSuccess(int code, String msg);

    void onFail(int code, String msg);
}
