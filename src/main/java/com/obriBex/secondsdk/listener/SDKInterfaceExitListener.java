package com.obriBex.secondsdk.listener;

/**
 * 退出回调
 */
public interface SDKInterfaceExitListener {
}
