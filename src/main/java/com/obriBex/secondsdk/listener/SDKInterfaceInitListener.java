/*
 * Callback for successful initialization; no failure method is declared.
 */
package com.obriBex.secondsdk.listener;

/**
 * 初始化结果回调
 */
public interface SDKInterfaceInitListener {
    void initSuccess(String msg);
}
