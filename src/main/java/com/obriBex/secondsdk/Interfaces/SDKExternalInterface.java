/*
 * Exposes the SDK's public entry points to a game as one shared object, passing each call to the
 * SdkManager singleton. SDKInit also configures SdkConfig, and SDKgetCountryCode goes to
 * GooglePayManager. Activity lifecycle callbacks are forwarded the same way, and each overridden
 * one first calls the empty base method in SDKJavaInterface. SDKInit is meant to come first, since
 * it sets up SdkConfig and initialises SdkManager. The listener given to SDKLogin is kept and
 * later reused by SDKAccountManage.
 */
package com.obriBex.secondsdk.Interfaces;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.obriBex.secondsdk.Javabean.SdkPayInfo;
import com.obriBex.secondsdk.Javabean.ShareInfo;
import com.obriBex.secondsdk.Javabean.UpdateInfo;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.listener.BaseListener;
import com.obriBex.secondsdk.listener.SDKADSListener;
import com.obriBex.secondsdk.listener.SDKInterfaceInitListener;
import com.obriBex.secondsdk.listener.SDKInterfaceLogoutListener;
import com.obriBex.secondsdk.listener.SDKInterfaceShareListener;
import com.obriBex.secondsdk.listener.SDKLoginListener;
import com.obriBex.secondsdk.manager.SdkManager;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.pay.GooglePayManager;
import com.obriBex.secondsdk.pay.SdkConfig;

public class SDKExternalInterface extends SDKJavaInterface{

    private String TAG = SdkConstants.LOG_TAG ;
    private static SDKExternalInterface mInstance;

    public static SDKExternalInterface getInstance() {
        if (mInstance == null) {
            mInstance = new SDKExternalInterface();
        }
        return mInstance;
    }
    public void isStartLog(boolean is_start_log) {
        Logger.setEnabled(is_start_log);
    }


    /**
     * Set by SDKLogin and read by SDKAccountManage. It stays null until SDKLogin has run on this
     * instance.
     */
    private SDKLoginListener mListener;

    /**
     * SdkConfig receives the app credentials and init listener before SdkManager.init and onStart
     * run for the same activity. The closing onNewIntent call only reaches the empty base method.
     */
    @Override
    public void SDKInit(Activity activity, String appid, String appkey, String SDK_Secret, SDKInterfaceInitListener sdkInterfaceInitListener) {
        super.SDKInit(activity, appid, appkey, SDK_Secret, sdkInterfaceInitListener);
        SdkConfig.init(activity, appid,appkey, SDK_Secret, sdkInterfaceInitListener);
        SdkManager.getInstance().init(activity);
        SdkManager.getInstance().onStart(activity);
        onNewIntent(activity);
    }


    @Override
    public void SDKLogin(Activity activity, final SDKLoginListener SDKLoginListener) {
        super.SDKLogin(activity, SDKLoginListener);
        // Kept so SDKAccountManage can hand SdkManager the same listener later. A second login
        // replaces it.
        this.mListener = SDKLoginListener;
        SdkManager.getInstance().login(activity, SDKLoginListener);
    }

    @Override
    public void SDKPay(Activity activity, SdkPayInfo sdkPayInfo, String extendStr) {
        super.SDKPay(activity, sdkPayInfo, extendStr);
        SdkManager.getInstance().handlePay(activity, sdkPayInfo, extendStr);
    }

    @Override
    public void SDKLogout(SDKInterfaceLogoutListener l, Activity activity, String extendStr) {
        super.SDKLogout(l, activity, extendStr);
        SdkManager.getInstance().logout(activity, l);
    }

    /**
     * Each report method below passes the UpdateInfo straight to a matching SdkManager report
     * call. UpdateInfo holds only static fields, so the values seen are the ones last assigned,
     * whichever instance is passed.
     */
    public void SDKEnterGame(UpdateInfo updateInfo) {
        SdkManager.getInstance().reportRoleLogin(updateInfo);
    }

    public void SDKRegister(UpdateInfo updateInfo) {
        SdkManager.getInstance().reportRegister(updateInfo);
    }

    public void SDKLevelFirst(UpdateInfo updateInfo) {
        SdkManager.getInstance().reportLevelFirst(updateInfo);
    }

    public void SDKVip5(UpdateInfo updateInfo) {
        SdkManager.getInstance().reportVip5(updateInfo);
    }

    public void SDKAssetChange(UpdateInfo updateInfo) {
        SdkManager.getInstance().reportItemChange(updateInfo);
    }

    public void SDKClickAD(UpdateInfo updateInfo) {
        SdkManager.getInstance().reportClickAd(updateInfo);
    }

    public void SDKProtocol(Activity activity, BaseListener baseListener) {
        SdkManager.getInstance().showUserAgreement(activity, baseListener);
    }

    public void SDKShowFlote(Activity activity) {
         SdkManager.getInstance().showFloatView(activity);
    }

    public void SDKHideFlote(Activity activity) {
         SdkManager.getInstance().hideFloatView(activity);
    }

    /**
     * SDKShowRewardedVideo takes no ids, so the video it shows has to be one that SdkManager
     * loaded through this call.
     */
    public void SDKPreLoadGgAd(Activity activity, String codeId , String mRewardId, SDKADSListener mSdkRewardVideoListener) {
        SdkManager.getInstance().loadRewardVideo(activity , codeId , mRewardId , mSdkRewardVideoListener);
    }

    public void SDKShowRewardedVideo() {
        SdkManager.getInstance().showRewardVideo();
    }

    public void SDKBindFB(Activity activity) {
        SdkManager.getInstance().showFacebookBind(activity);
    }

    public void SDKShippingSuc(Context context) {
        SdkManager.getInstance().syncOrder(context);
    }

    /**
     * Returns whatever GooglePayManager.signPayload produces for the payload, after logging it
     * under TAG.
     */
    public String SDKgetCountryCode(String payload) {
        String countryCode = GooglePayManager.getInstance().signPayload(payload);
        Logger.log(TAG , StringCipher.decode("") + countryCode);
        return countryCode;
    }

    /**
     * Passes the listener saved by SDKLogin, or null if SDKLogin has not been called yet.
     */
    public void SDKAccountManage(Activity activity) {
        SdkManager.getInstance().showAccountManage(activity , mListener);
    }


    public void SDKRoleLevelUp(UpdateInfo updateInfo) {
          SdkManager.getInstance().reportLevelUp(updateInfo);
    }


    public void SDKstartLoading(){
         SdkManager.getInstance().startLoading();
    }

    public void SDKendLoading() {
         SdkManager.getInstance().endLoading();
    }

    public void SDKFacebookShare(Activity activity, ShareInfo shareInfo, SDKInterfaceShareListener sdkInterfaceShareListener) {
         SdkManager.getInstance().share(activity , shareInfo , sdkInterfaceShareListener);
    }


    /**
     * Adds nothing to the empty base method. SDKInit calls it as its last step.
     */
    @Override
    public void onNewIntent(Activity activity) {
        super.onNewIntent(activity);
    }
    /**
     * A restart runs SdkManager.onStart, while onStart below only shows the floating button. So
     * SdkManager.onStart runs at init and on restart, but not on a plain start.
     */
    @Override
    public void onRestart(Activity activity, String extendStr) {
        super.onRestart(activity, extendStr);
        SdkManager.getInstance().onStart(activity);
    }

    @Override
    public void onStart(Activity activity, String extendStr) {
        super.onStart(activity, extendStr);
        SdkManager.getInstance().showFloatingButton(activity);
    }


    /**
     * Pairs with onStart: the floating button shown there is hidden here when the activity stops.
     */
    @Override
    public void onStop(Activity activity, String extendStr) {
        super.onStop(activity, extendStr);
        SdkManager.getInstance().hideFloatingButton(activity);
    }

    @Override
    public void onResume(final Activity activity, String extendStr) {
        super.onResume(activity, extendStr);
        SdkManager.getInstance().onResume(activity);
    }
    @Override
    public void onPause(Activity activity, String extendStr) {
        super.onPause(activity, extendStr);
        SdkManager.getInstance().onPause(activity);
    }
    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        SdkManager.getInstance().onDestroy(activity);
    }

    /**
     * The Intent parameter is named extendStr but carries the result data. It goes unchanged to
     * SdkManager along with both codes and the listener.
     */
    @Override
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent extendStr ,BaseListener baseListener) {
        super.onActivityResult(activity,requestCode, resultCode, extendStr, baseListener);
        Logger.log(TAG , StringCipher.decode(""));
        SdkManager.getInstance().onActivityResult(activity ,requestCode, resultCode, extendStr, baseListener);
    }

    /**
     * Tears a WebView down in a fixed order. History and cache are cleared first, and the true
     * flag also removes disk files. Then the view is detached from its parent and a final page is
     * loaded. Only then is destroy called, because WebView.destroy expects the view to be out of
     * the hierarchy. A null WebView is ignored.
     */
    public void destroyWebView(WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.loadUrl(StringCipher.decode(""));
            webView.destroy();
        }
    }
}
