/*
 * Callback for a completed logout; only success is declared.
 */
package com.obriBex.secondsdk.listener;

/**
 * 登出结果回调
 */
public interface SDKInterfaceLogoutListener {
    void logoutSuccess(String msg);
}
