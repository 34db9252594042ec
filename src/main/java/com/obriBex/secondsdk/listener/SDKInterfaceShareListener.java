/*
 * Callbacks for a share's success or failure, each with a message.
 */
package com.obriBex.secondsdk.listener;

/**
 * 分享结果回调
 */
public interface SDKInterfaceShareListener {
    void shareSuccess(String msg);

    void shareFail(String msg);
}
