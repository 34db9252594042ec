/*
 * Base class for the SDK entry points in which every method has an empty body. A subclass
 * overrides only the calls it supports, and any call it leaves alone does nothing.
 * SDKExternalInterface overrides the init, login, pay, logout and lifecycle methods, and calls
 * super first in each, which reaches these empty bodies.
 */
package com.obriBex.secondsdk.Interfaces;

import android.app.Activity;
import android.content.Intent;

import com.obriBex.secondsdk.Javabean.SdkPayInfo;
import com.obriBex.secondsdk.listener.BaseListener;
import com.obriBex.secondsdk.listener.SDKInterfaceExitListener;
import com.obriBex.secondsdk.listener.SDKInterfaceInitListener;
import com.obriBex.secondsdk.listener.SDKInterfaceLogoutListener;
import com.obriBex.secondsdk.listener.SDKLoginListener;

public abstract class SDKJavaInterface {

    public void SDKInit(Activity activity, String appid, String appkey, String SDK_Secret, SDKInterfaceInitListener sdkInterfaceInitListener) {

    }

    public void SDKCreateRoleInfo(Activity activity, String extendStr) {

    }

    public void SDKLogin(Activity activity, SDKLoginListener SDKLoginListener) {

    }

    public void SDKEnterGameInfo(Activity activity, String extendStr) {

    }

    public void SDKPay(Activity activity, SdkPayInfo sdkPayInfo, String extendStr) {

    }

    /**
     * SDKExternalInterface does not override this SDKPay overload, SDKCreateRoleInfo,
     * SDKEnterGameInfo, SDKExit or SDKUserCenter, so calling any of them there has no effect.
     */
    public void SDKPay(Activity activity, String callbackInfo, String orderSN, String extendInfo) {

    }

    public void SDKLogout(SDKInterfaceLogoutListener l, Activity activity, String extendStr) {

    }

    public void SDKExit(SDKInterfaceExitListener listener, Activity activity, String extendStr) {

    }

    public void SDKUserCenter(Activity activity, String extendStr) {

    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent extendStr , BaseListener baseListener) {

    }

    public void onNewIntent(Activity activity) {

    }

    public void onStart(Activity activity, String extendStr) {

    }


    public void onStop(Activity activity, String extendStr) {

    }

    public void onResume(Activity activity, String extendStr) {

    }
    public void onRestart(Activity activity, String extendStr) {

    }


    public void onPause(Activity activity, String extendStr) {

    }

    public void onDestroy(Activity activity) {

    }


}
