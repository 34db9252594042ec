/*
 * Callbacks for a Google payment outcome, each carrying only a message.
 */
package com.obriBex.secondsdk.listener;

/**
 * Google 支付结果回调
 */
public interface GooglePayListener {
    void onSuccess(String msg);

    void onFailed(String msg);
}
