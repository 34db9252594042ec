/*
 * Serves as the single entry point a host game calls for login, logout, purchases, rewarded video
 * ads, sharing, analytics events and a few input-field helpers. A purchase starts in handlePay,
 * which stores buyer and item data in the shared UserInfo singleton. It then takes either the
 * Google store path, whose result returns through onActivityResult, or a signed web-pay request.
 * Each server call signs an ordered field map with SdkConfig.signKey and posts the same values
 * through xUtils, which init must set up first. Fields such as userId, payId and orderMoney are
 * overwritten by several methods and later read by uploadEventLog, so call order decides what gets
 * logged.
 */
package com.obriBex.secondsdk.manager;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.obriBex.secondsdk.ChangePwdActivity;
import com.obriBex.secondsdk.Javabean.SdkPayInfo;
import com.obriBex.secondsdk.Javabean.ShareInfo;
import com.obriBex.secondsdk.Javabean.UpdateInfo;
import com.obriBex.secondsdk.Javabean.UserInfo;
import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.dialog.AccountInfoDialog;
import com.obriBex.secondsdk.dialog.FacebookBindDialog;
import com.obriBex.secondsdk.dialog.LoginDialog;
import com.obriBex.secondsdk.dialog.ProgressDialog2;
import com.obriBex.secondsdk.dialog.UserAgreementDialog;
import com.obriBex.secondsdk.floatingview.FloatingBall;
import com.obriBex.secondsdk.floatview.FloatView;
import com.obriBex.secondsdk.listener.BaseListener;
import com.obriBex.secondsdk.listener.SDKADSListener;
import com.obriBex.secondsdk.listener.SDKInterfaceLogoutListener;
import com.obriBex.secondsdk.listener.SDKInterfaceShareListener;
import com.obriBex.secondsdk.listener.SDKLoginListener;
import com.obriBex.secondsdk.network.EventTracker;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.NetworkUtils;
import com.obriBex.secondsdk.network.PrefsUtil;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.network.ToastUtil;
import com.obriBex.secondsdk.network.UserInfoSerializer;
import com.obriBex.secondsdk.pay.ChannelManager;
import com.obriBex.secondsdk.pay.ChannelManager.ShareCallback;
import com.obriBex.secondsdk.pay.GooglePayManager;
import com.obriBex.secondsdk.pay.SdkConfig;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SdkManager {

    /**
     * Created on the first getInstance call and then shared by every caller, so all instance
     * fields below carry state from one call to the next.
     */
    private static SdkManager instance;

    private final String logTag = SdkConstants.logTag;
    private GooglePayManager payStore = GooglePayManager.getInstance();
    private ChannelManager channelManager = ChannelManager.getInstance();

    /**
     * Copied from SdkConfig when the singleton is built. Only submitPayment re-reads channel,
     * signKey and appId, so the other requests keep the values captured at construction.
     */
    private String channel = SdkConfig.channel;
    private String signKey = SdkConfig.signKey;
    private String appId = SdkConfig.appId;
    private String channelId = SdkConstants.channelId;

    String shareResult = "";

    /**
     * Raw purchase JSON and its companion extra, taken from the store result intent in
     * onActivityResult and handed to consumePurchase.
     */
    private String orderResult;
    private String orderExtra;

    /**
     * Refreshed from UserInfo by onActivityResult and submitAccountInfo. userId, payId and
     * orderMoney are later copied into the custom section built by uploadEventLog, so they reflect
     * whichever method set them last.
     */
    private String serverId = "";
    private String userId = "";   //获取用户Id
    private String roleId = "";
    private String orderId = "";

    private String orderMoney = "";  //订单金额
    private String payId = "";   //档位道具id

    /**
     * Rebuilt by every signed request. The LinkedHashMap keeps insertion order, which fixes the
     * field order of the signed string; paramKeys is a list copy of that same order.
     */
    Map<String,String> params;
    List<String> paramKeys;
    /**
     * Holds the signature from the last syncOrder, submitAccountInfo or submitPayment call.
     * requestWebPay and createOrder sign into a local variable and leave this field untouched.
     */
    private String sign = "";

    /**
     * Counts delayed resubmissions of submitPayment after network errors, capped at MAX_RETRIES.
     * It resets to zero on any server reply and when the cap is reached.
     */
    private int retryCount = 0;
    private static final int MAX_RETRIES = 3;
    private Map<String, Integer> counters = new HashMap<>();
    private String productId = "";
    private String amount = "";
    private String shopId = "";
    Timer timer = new Timer();
    /**
     * Built together with the singleton, so it binds to the looper of the thread that first calls
     * getInstance. submitPayment uses it to post delayed retries; handleMessage adds nothing to
     * the default behavior.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Dialog loadingDialog;
    private String loadingText;
    private String registerUrl;
    private String createOrderUrl;
    private String webPayUrl;

    /**
     * Static and set only by init. Most report methods call it first, so before init has run their
     * NullPointerException is caught and their EventTracker call is skipped as well.
     */
    private static AppEventsLogger eventLogger;

    /**
     * Null until loadRewardVideo runs. showRewardVideo and the lifecycle forwards check it before
     * use.
     */
    private RewardedVideoAd rewardedVideoAd;

    /**
     * Returns the same instance on every call after the first.
     */
    public static SdkManager getInstance(){
        if(instance == null){
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Wraps channel setup, the Facebook event logger, init tracking and xUtils setup in
     * runOnUiThread. That runs them immediately when called on the UI thread and otherwise queues
     * them to run later.
     */
    public void init(final Activity activity){
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    channelManager.init(activity);
                    eventLogger = AppEventsLogger.newLogger(activity);
                    EventTracker.getInstance().trackInit();
                    // The x.http() posts made by the request methods in this class depend on this
                    // xUtils setup. It is given the application context so it does not hold on to
                    // the activity.
                    x.Ext.init((Application) activity.getApplicationContext());
                }
            });

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds the rewarded video ad on the UI thread and attaches a listener that logs each ad
     * event and then forwards it to adListener. adListener must therefore be non-null before any
     * ad event fires.
     */
    public void loadRewardVideo(final Activity activity,
                                final String adUnitId,
                                final String testDeviceId,
                                final SDKADSListener adListener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        Logger.log(logTag, StringCipher.decode("") + rewardItem.getType());
                        adListener.onRewarded(rewardItem);
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        Logger.log(logTag, StringCipher.decode(""));
                        adListener.onRewardedVideoAdLeftApplication();
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Logger.log(logTag, StringCipher.decode(""));
                        adListener.onRewardedVideoAdClosed();
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        Logger.log(logTag, StringCipher.decode("") + errorCode);
                        adListener.onRewardedVideoAdFailedToLoad(errorCode);
                    }

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        Logger.log(logTag, StringCipher.decode(""));
                        adListener.onRewardedVideoAdLoaded();
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        Logger.log(logTag, StringCipher.decode(""));
                        adListener.onRewardedVideoAdOpened();
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                        Logger.log(logTag, StringCipher.decode(""));
                        adListener.onRewardedVideoStarted();
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        Logger.log(logTag, StringCipher.decode(""));
                        adListener.onRewardedVideoCompleted();
                    }
                });
                if (rewardedVideoAd != null) {
                    // A null or empty testDeviceId sends an ordinary request. Otherwise the device
                    // id is registered as a test device on the request before loading.
                    if (!TextUtils.isEmpty(testDeviceId)) {
                        AdRequest adRequest = new AdRequest.Builder().addTestDevice(testDeviceId).build();
                        rewardedVideoAd.loadAd(adUnitId, adRequest);
                    } else {
                        AdRequest adRequest = new AdRequest.Builder().build();
                        rewardedVideoAd.loadAd(adUnitId, adRequest);
                    }
                }
            }
        });
    }

    /**
     * Shows the ad only once it has finished loading. A call before onRewardedVideoAdLoaded does
     * nothing and fires no callback.
     */
    public void showRewardVideo(){
        if(rewardedVideoAd != null && rewardedVideoAd.isLoaded()){
            rewardedVideoAd.show();
        }
    }

    /**
     * Reads the saved account and password from preferences. With no saved account it shows the
     * login dialog; otherwise it logs in directly through the same LoginDialog instance without
     * showing it. Either way the outcome goes to loginListener.
     */
    public void login(final Activity activity, final SDKLoginListener loginListener){

        PrefsUtil.init(activity);
        String registerAccount = (String) PrefsUtil.get(
                activity, StringCipher.decode(""), "");

        PrefsUtil.init(activity);
        String registerPassword = (String) PrefsUtil.get(
                activity, StringCipher.decode(""), "");

        Logger.log(logTag, StringCipher.decode("") + registerAccount);

        // TextUtils.isEmpty treats both null and "" as empty, so a missing preference also leads
        // to the dialog.
        if(TextUtils.isEmpty(registerAccount)){
            LoginDialog.getInstance(activity, loginListener).show();
        }else{
            Logger.log(logTag, StringCipher.decode(""));
            LoginDialog.getInstance(activity, loginListener).login(
                    registerAccount, registerPassword, loginListener);
        }
    }

    /**
     * On the UI thread, asks the channel manager to log out and then reports success with a
     * two-field JSON whose first value is the integer 1. Success is reported without waiting for
     * any result from channelManager.logout; only a failure while building the JSON skips the
     * callback.
     */
    public void logout(final Activity activity, final SDKInterfaceLogoutListener logoutListener){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                channelManager.logout();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(StringCipher.decode(""), 1);
                    jsonObject.put(StringCipher.decode(""), StringCipher.decode(""));
                    logoutListener.logoutSuccess(jsonObject.toString());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The host activity must forward its onActivityResult here. Only the store's PAY_REQUEST_CODE
     * is handled in this method; every other request code goes to channelManager.
     */
    public void onActivityResult(final Activity activity, int requestCode,
                                 int resultCode, Intent data, final BaseListener baseListener){
        if(requestCode == GooglePayManager.PAY_REQUEST_CODE){
            if(resultCode == Activity.RESULT_OK){
                try{
                    // If data is null, or the JSON lacks a field read with getString, the
                    // exception is caught below and the caller gets onFail with -1.
                    orderResult = data.getStringExtra(StringCipher.decode(""));
                    orderExtra = data.getStringExtra(StringCipher.decode(""));

                    JSONObject jsonObject = new JSONObject(orderResult);
                    String orderInfo = jsonObject.getString(StringCipher.decode(""));
                    String googleOrderId = jsonObject.getString(StringCipher.decode(""));
                    jsonObject.getString(StringCipher.decode(""));
                    UserInfo.getUserinfoInstance().setGoogleOrderId(googleOrderId);

                    // Copies the purchase context that handlePay stored in UserInfo into this
                    // object's fields, where uploadEventLog can read it.
                    serverId = UserInfo.getUserinfoInstance().getServerId();
                    userId = UserInfo.getUserinfoInstance().getUserId();
                    roleId = UserInfo.getUserinfoInstance().getRoleId();
                    orderId = UserInfo.getUserinfoInstance().getOrderId();
                    orderMoney = UserInfo.getUserinfoInstance().getOrderMoney();
                    payId = UserInfo.getUserinfoInstance().getPayId();

                    // The store is set up with this activity before consuming. The purchase is
                    // consumed before the success callback runs.
                    payStore.setup(activity);
                    payStore.consumePurchase(orderResult, orderExtra);

                    // The success callback receives code 0 and the order info string read from the
                    // purchase JSON.
                    baseListener.onSuccess(0, orderInfo);
                    String level = UserInfo.getUserinfoInstance().getRoleLevel();
                    EventTracker.getInstance().trackPaySuccess("", serverId, level, roleId);
                    EventTracker.getInstance().trackPurchase("", serverId, "",
                            level, orderMoney, roleId, orderId);

                } catch (Exception e){
                    // Failure codes passed to the caller are -1 for a parse error or any result
                    // code other than OK and CANCELED, and -2 for a user cancel.
                    baseListener.onFail(-1, StringCipher.decode(""));
                    e.printStackTrace();
                    Logger.log(logTag, StringCipher.decode(""));

                    orderId = UserInfo.getUserinfoInstance().getOrderId();

                }

            } else if (resultCode == Activity.RESULT_CANCELED) {
                baseListener.onFail(-2, StringCipher.decode(""));
                try{
                    Logger.log(logTag, StringCipher.decode(""));
                    orderId = UserInfo.getUserinfoInstance().getOrderId();
                    StringCipher.decode("");

                }catch (Exception e){
                    e.printStackTrace();
                }
            } else {
                baseListener.onFail(-1, StringCipher.decode(""));
                try {
                    Logger.log(logTag, StringCipher.decode(""));
                    orderId = UserInfo.getUserinfoInstance().getOrderId();
                    StringCipher.decode("");

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        } else {
            if (channelManager != null) {
                channelManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Sends our order id, the Google order id and the app version code to the sync endpoint. All
     * three values are signed and posted along with the signature, and the server's reply is only
     * logged.
     */
    public void syncOrder(final Context context){
        final String signKey = SdkConfig.signKey;
        final String requestUrl = SdkConfig.syncOrderUrl;
        final int versionCode = Logger.getVersionCode(context);
        final String orderToken = UserInfo.getUserinfoInstance().getGoogleOrderId();
        orderId = UserInfo.getUserinfoInstance().getOrderId();
        params = new LinkedHashMap<>();
        params.put(StringCipher.decode(""), orderId);
        params.put(StringCipher.decode(""), orderToken);
        params.put(StringCipher.decode(""), versionCode+"");

        paramKeys = new ArrayList<>();
        for (String key : params.keySet()){
            paramKeys.add(key);
        }

        // Each entry is appended as key, separator, value, terminator, and signKey goes on the
        // end. For example, entries a=1 and b=2 with separator S and terminator T give "aS1TbS2T"
        // followed by the key, and that whole string is passed to ResourceUtil.sign.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String k = paramKeys.get(i);
            sb.append(k).append(StringCipher.decode("")).append(params.get(k)).append(StringCipher.decode(""));
        }

        sign = ResourceUtil.sign(sb.toString() + signKey);

        Logger.log(logTag, StringCipher.decode("") + sb.toString());
        Logger.log(logTag, StringCipher.decode("") + sign);
        Logger.log(logTag, StringCipher.decode("") + requestUrl);

        RequestParams requestParams = new RequestParams(requestUrl);
        requestParams.addHeader(StringCipher.decode(""), StringCipher.decode(""));
        requestParams.addBodyParameter(StringCipher.decode(""), orderId);
        requestParams.addBodyParameter(StringCipher.decode(""), orderToken);
        requestParams.addBodyParameter(StringCipher.decode(""), sign);
        requestParams.addBodyParameter(StringCipher.decode(""), versionCode+"");

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.log(logTag, StringCipher.decode("") + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // When the code key is missing, optString returns "" and Integer.valueOf
                    // throws NumberFormatException. That exception, like one from a non-numeric
                    // code, is caught and printed.
                    int errorCode = Integer.valueOf(jsonObject.optString(StringCipher.decode("")));
                    String errorInfo = jsonObject.optString(StringCipher.decode(""));

                    Logger.log(logTag, StringCipher.decode("") + errorCode + StringCipher.decode("") + errorInfo);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Logger.log(logTag, throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts a credential type and id linked to the saved account, signed over six fields together
     * with a timestamp. The reply is only logged.
     */
    public void submitAccountInfo(final Activity activity, final String credentialType, final String credentialID){
        final String accountInfoUrl = SdkConfig.accountInfoUrl;
        long currentTime = System.currentTimeMillis();
        // Converts milliseconds to seconds and truncates to int; for example, 5123 ms becomes 5.
        final int timeStamp = (int) (currentTime / 1000);


        PrefsUtil.init(activity);
        String account = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");

        final int versionCode = Logger.getVersionCode(activity);
        serverId = UserInfo.getUserinfoInstance().getServerId();
        userId = UserInfo.getUserinfoInstance().getUserId();
        roleId = UserInfo.getUserinfoInstance().getRoleId();

        params = new LinkedHashMap<>();
        params.put(StringCipher.decode(""), account);
        params.put(StringCipher.decode(""), appId+"");
        params.put(StringCipher.decode(""), channel);
        params.put(StringCipher.decode(""), credentialType);
        params.put(StringCipher.decode(""), timeStamp+"");
        params.put(StringCipher.decode(""), credentialID);

        paramKeys = new ArrayList<>();
        for (String key : params.keySet()){
            paramKeys.add(key);
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String k = paramKeys.get(i);
            sb.append(k).append(StringCipher.decode("")).append(params.get(k)).append(StringCipher.decode(""));
        }

        sign = ResourceUtil.sign(sb.toString() + signKey);

        Logger.log(logTag, StringCipher.decode("") + sb.toString());
        Logger.log(logTag, StringCipher.decode("") + sign);
        Logger.log(logTag, StringCipher.decode("") + accountInfoUrl);

        RequestParams requestParams = new RequestParams(accountInfoUrl);
        requestParams.addHeader(StringCipher.decode(""), StringCipher.decode(""));

        requestParams.addBodyParameter(StringCipher.decode(""), account);
        requestParams.addBodyParameter(StringCipher.decode(""), appId+"");
        requestParams.addBodyParameter(StringCipher.decode(""), channel);
        requestParams.addBodyParameter(StringCipher.decode(""), credentialType);
        requestParams.addBodyParameter(StringCipher.decode(""), timeStamp+"");
        requestParams.addBodyParameter(StringCipher.decode(""), credentialID);
        requestParams.addBodyParameter(StringCipher.decode(""), sign);
        requestParams.addBodyParameter(StringCipher.decode(""), versionCode+"");

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.log(logTag, StringCipher.decode("") + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Casting the result of get() to int works only when the JSON parsed the code
                    // as an Integer. A quoted code throws ClassCastException, which is caught and
                    // printed.
                    int errorCode = (int) jsonObject.get(StringCipher.decode(""));
                    String errorInfo = jsonObject.optString(StringCipher.decode(""));

                    Logger.log(logTag, StringCipher.decode("") + errorCode + StringCipher.decode("") + errorInfo);

                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Logger.log(logTag, throwable.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Posts a finished store purchase (token and signature) with order details to createOrderUrl,
     * then consumes the purchase and reports to promoCallback. Network errors are retried after a
     * delay.
     */
    public void submitPayment(final Activity activity, final String productName, final String identifier, final String currency,
                                 final String price, final String purchaseToken, final String signature, final String virtualCurrency,
                                 final String orderType, final String payMethod, final String format, final BaseListener promoCallback){
        channel = SdkConfig.channel;
        signKey = SdkConfig.signKey;
        appId = SdkConfig.appId;
        String networkTypeName = NetworkUtils.getNetworkTypeName();

        final int versionCode = Logger.getVersionCode(activity);
        createOrderUrl = SdkConfig.createOrderUrl;
        PrefsUtil.init(activity);
        String account = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");


        // BigDecimal normalizes the price text: "4.99" stays "4.99" and "1.0E+2" becomes "100". A
        // null or non-numeric price throws here, before any request is made, and the exception
        // reaches the caller because this code is not inside a try.
        BigDecimal num = new BigDecimal(price);
        String realAmount = num.toPlainString();

        // Only these eight fields are signed. Package name, token, signature, version code and
        // network type are posted after the signature without being part of it.
        params = new LinkedHashMap<>();
        params.put(StringCipher.decode(""), account);
        params.put(StringCipher.decode(""), appId+"");
        params.put(StringCipher.decode(""), channel);
        params.put(StringCipher.decode(""), orderType);
        params.put(StringCipher.decode(""), payMethod);
        params.put(StringCipher.decode(""), identifier);
        params.put(StringCipher.decode(""), currency);
        params.put(StringCipher.decode(""), realAmount);

        paramKeys = new ArrayList<>();
        for (String key : params.keySet()){
            paramKeys.add(key);
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String k = paramKeys.get(i);
            sb.append(k).append(StringCipher.decode("")).append(params.get(k)).append(StringCipher.decode(""));
        }

        sign = ResourceUtil.sign(sb.toString() + signKey);

        RequestParams requestParams = new RequestParams(createOrderUrl);
        requestParams.addHeader(StringCipher.decode(""), StringCipher.decode(""));

        requestParams.addBodyParameter(StringCipher.decode(""), account);
        requestParams.addBodyParameter(StringCipher.decode(""), appId+"");
        requestParams.addBodyParameter(StringCipher.decode(""), channel);
        requestParams.addBodyParameter(StringCipher.decode(""), orderType);
        requestParams.addBodyParameter(StringCipher.decode(""), payMethod);
        requestParams.addBodyParameter(StringCipher.decode(""), identifier);
        requestParams.addBodyParameter(StringCipher.decode(""), currency);
        requestParams.addBodyParameter(StringCipher.decode(""), realAmount);
        requestParams.addBodyParameter(StringCipher.decode(""), sign);
        requestParams.addBodyParameter(StringCipher.decode(""), activity.getPackageName());
        requestParams.addBodyParameter(StringCipher.decode(""), purchaseToken);
        requestParams.addBodyParameter(StringCipher.decode(""), signature);
        requestParams.addBodyParameter(StringCipher.decode(""), versionCode+"");
        requestParams.addBodyParameter(StringCipher.decode(""), networkTypeName);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Logger.log(logTag, StringCipher.decode("") + s);
                // Any server reply, whatever its code, resets the counter so that a later network
                // error gets the full number of retries.
                retryCount = 0;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = Integer.valueOf(jsonObject.optString(StringCipher.decode("")));
                    // With code 0 and a non-empty key id, the purchase is tracked and consumed,
                    // and onSuccess receives the caller's format string rather than server data.
                    // With code 0 but an empty key id, onFail receives the raw response and the
                    // purchase is not consumed.
                    if (errorCode == 0){
                        String keyId = jsonObject.optString(StringCipher.decode(""));
                        Logger.log(logTag, StringCipher.decode("") + errorCode + StringCipher.decode("") + keyId);

                        if (!TextUtils.isEmpty(keyId)) {

                            String level = UserInfo.getUserinfoInstance().getRoleLevel();
                            EventTracker.getInstance().trackPaySuccess(account, orderType, level, payMethod);
                            EventTracker.getInstance().trackPurchase(account, orderType, currency, level,
                                                                     productName, payMethod, identifier);

                            payStore.setup(activity);
                            payStore.consumePurchase(purchaseToken, signature);

                            promoCallback.onSuccess(errorCode, format);
                        } else {
                            promoCallback.onFail(errorCode, s);
                        }
                    } else {
                        // With a non-zero code the purchase is still consumed before the failure
                        // is reported.
                        payStore.setup(activity);
                        payStore.consumePurchase(purchaseToken, signature);

                        promoCallback.onFail(errorCode, StringCipher.decode(""));
                    }
                }catch (Exception e){
                    // On a parse failure the exception is only printed: neither callback fires and
                    // the purchase is not consumed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // After a toast, the same values are resubmitted after 15000 ms while retryCount
                // is below MAX_RETRIES. Counts 0, 1 and 2 each retry; at 3 the counter resets and
                // onFail receives -1 with the exception text.
                Logger.log(logTag, throwable.getMessage());

                ToastUtil.show(activity, R.string.sdk_network_fail2);
                if (retryCount < MAX_RETRIES) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // realAmount is passed back as the price, and re-parsing that plain
                            // string yields the same value. The counter rises only after the new
                            // request has been issued.
                            submitPayment(activity, productName, identifier, currency,
                                            realAmount, purchaseToken, signature,
                                            userId, orderType, payMethod, format,
                                            promoCallback);
                            retryCount ++;
                        }
                    }, 15000);
                } else {
                    retryCount = 0;
                    promoCallback.onFail(-1, throwable.toString());
                }

                // Every network error, retried or not, dismisses the progress dialog and uploads
                // an event log with the request values and the error text.
                ProgressDialog2.dismissProgress();
                uploadEventLog(createOrderUrl, account, appId+"", channel, orderType, payMethod, identifier,
                                currency, realAmount, sign, activity.getPackageName(), purchaseToken, signature,
                                versionCode+"", throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Records the purchase parameters in the UserInfo singleton first, so that the store result,
     * order sync and order creation can read them later. payType then selects either a store
     * inventory query or a web-pay request; any other value does nothing. Exceptions, for example
     * from a null sdkBuyInfo, are only printed.
     */
    public void handlePay(final Activity activity, final SdkPayInfo sdkBuyInfo, final String payType) {
        try{
            loadingText = activity.getString(R.string.sdk_loading);

            productId = sdkBuyInfo.productId;
            serverId = sdkBuyInfo.serverId;
            String uid = sdkBuyInfo.uid;
            shopId = sdkBuyInfo.shopId;
            roleId = sdkBuyInfo.roleId;
            String roleLevel = sdkBuyInfo.level;
            amount = sdkBuyInfo.amount;
            String extra = sdkBuyInfo.extra;

            UserInfo.getUserinfoInstance().setProductId(productId);
            UserInfo.getUserinfoInstance().setServerId(serverId);
            UserInfo.getUserinfoInstance().setOrderMoney(amount);
            UserInfo.getUserinfoInstance().setUserId(uid);
            UserInfo.getUserinfoInstance().setRoleId(roleId);
            UserInfo.getUserinfoInstance().setPayId(shopId);
            UserInfo.getUserinfoInstance().setRoleLevel(roleLevel);
            UserInfo.getUserinfoInstance().setExtra(extra);

            if(StringCipher.decode("").equals(payType)){
                payStore.setup(activity);
                payStore.queryInventory();
            } else if(StringCipher.decode("").equals(payType)){
                Logger.log(logTag, StringCipher.decode("") + payType);
                requestWebPay(activity, serverId, roleId, shopId, amount, productId);
            }

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Signs eight fields, including the username from preferences and a timestamp, and posts them
     * to webPayUrl. On code 0 it opens ChangePwdActivity with the URL from the response as an
     * extra; on other codes it shows the server's message in a toast. Network errors are only
     * logged.
     */
    public void requestWebPay(final Activity activity, final String serverId, final String roleId,
                                      final String shopId, final String amount, final String productId){
        webPayUrl = SdkConfig.webPayUrl;
        PrefsUtil.init(activity);
        String username = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        long currentTime = System.currentTimeMillis();
        final int timeStamp = (int) (currentTime / 1000);

        params = new LinkedHashMap<>();
        params.put(StringCipher.decode(""), username);
        params.put(StringCipher.decode(""), appId);
        params.put(StringCipher.decode(""), channel);
        params.put(StringCipher.decode(""), serverId);
        params.put(StringCipher.decode(""), roleId);
        params.put(StringCipher.decode(""), shopId);
        params.put(StringCipher.decode(""), amount);
        params.put(StringCipher.decode(""), timeStamp+"");

        paramKeys = new ArrayList<>();
        for (String key : params.keySet()){
            paramKeys.add(key);
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String k = paramKeys.get(i);
            sb.append(k).append(StringCipher.decode("")).append(params.get(k)).append(StringCipher.decode(""));
        }

        // Signs into a local variable, so the shared sign field keeps its previous value.
        String sign = ResourceUtil.sign(sb.toString() + signKey);

        RequestParams requestParams = new RequestParams(webPayUrl);
        requestParams.addHeader(StringCipher.decode(""), StringCipher.decode(""));

        requestParams.addBodyParameter(StringCipher.decode(""), username);
        requestParams.addBodyParameter(StringCipher.decode(""), appId+"");
        requestParams.addBodyParameter(StringCipher.decode(""), channel);
        requestParams.addBodyParameter(StringCipher.decode(""), serverId);
        requestParams.addBodyParameter(StringCipher.decode(""), roleId);
        requestParams.addBodyParameter(StringCipher.decode(""), shopId);
        requestParams.addBodyParameter(StringCipher.decode(""), amount);
        requestParams.addBodyParameter(StringCipher.decode(""), timeStamp+"");
        requestParams.addBodyParameter(StringCipher.decode(""), sign);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = (int) jsonObject.get(StringCipher.decode(""));
                    if (errorCode == 0){
                        // The (String) cast requires a JSON string value; anything else throws
                        // ClassCastException, which is caught and printed.
                        String changeUrl = (String) jsonObject.get(StringCipher.decode(""));
                        Intent intent = new Intent(activity, ChangePwdActivity.class);
                        intent.putExtra(StringCipher.decode(""), changeUrl);
                        activity.startActivity(intent);
                        ProgressDialog2.dismissProgress();
                    } else {
                        String errorInfo = (String) jsonObject.get(StringCipher.decode(""));
                        ToastUtil.show(activity, errorInfo);
                        ProgressDialog2.dismissProgress();
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Logger.log(logTag, StringCipher.decode("") + throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Creates an order on the server. On success it stores the returned order number in UserInfo
     * and starts a store purchase that carries the serialized UserInfo as its payload.
     */
    private void createOrder(final Activity activity, String serverId, String roleId, String shopId,
                             final String amount, final String productId){
        registerUrl = SdkConfig.registerUrl;
        PrefsUtil.init(activity);
        String account = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        long currentTime = System.currentTimeMillis();
        final int timeStamp = (int) (currentTime / 1000);

        params = new LinkedHashMap<>();
        params.put(StringCipher.decode(""), account);
        params.put(StringCipher.decode(""), appId);
        params.put(StringCipher.decode(""), channel);
        params.put(StringCipher.decode(""), serverId);
        params.put(StringCipher.decode(""), roleId);
        params.put(StringCipher.decode(""), shopId);
        params.put(StringCipher.decode(""), amount);
        params.put(StringCipher.decode(""), timeStamp+"");

        paramKeys = new ArrayList<>();
        for (String key : params.keySet()){
            paramKeys.add(key);
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String k = paramKeys.get(i);
            sb.append(k).append(StringCipher.decode("")).append(params.get(k)).append(StringCipher.decode(""));
        }

        String sign = ResourceUtil.sign(sb.toString() + signKey);

        RequestParams requestParams = new RequestParams(registerUrl);
        requestParams.addHeader(StringCipher.decode(""), StringCipher.decode(""));

        requestParams.addBodyParameter(StringCipher.decode(""), account);
        requestParams.addBodyParameter(StringCipher.decode(""), appId+"");
        requestParams.addBodyParameter(StringCipher.decode(""), channel);
        requestParams.addBodyParameter(StringCipher.decode(""), serverId);
        requestParams.addBodyParameter(StringCipher.decode(""), roleId);
        requestParams.addBodyParameter(StringCipher.decode(""), shopId);
        requestParams.addBodyParameter(StringCipher.decode(""), amount);
        requestParams.addBodyParameter(StringCipher.decode(""), timeStamp+"");
        requestParams.addBodyParameter(StringCipher.decode(""), sign);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int errorCode = (int) jsonObject.get(StringCipher.decode(""));
                    String errorInfo = (String) jsonObject.get(StringCipher.decode(""));
                    if (errorCode == 0){
                        JSONObject data = (JSONObject) jsonObject.get(StringCipher.decode(""));
                        String orderNo = data.getString(StringCipher.decode(""));
                        UserInfo.getUserinfoInstance().setOrderId(orderNo);
                        ProgressDialog2.dismissProgress();
                        // Serializing after setOrderId ensures the purchase payload includes the
                        // new order number.
                        String jsonString = UserInfoSerializer.serialize(UserInfo.getUserinfoInstance());
                        Logger.log(logTag, StringCipher.decode("") + jsonString);
                        payStore.startStoredPurchase(productId, jsonString);
                    } else if (errorCode == 100302) {
                        ToastUtil.show(activity, R.string.code100300_creat_order_error);
                    }

                } catch (Exception e){
                    e.printStackTrace();
                } finally {
                    ProgressDialog2.dismissProgress();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                Logger.log(logTag, StringCipher.decode("") + throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Values come from UpdateInfo's static fields, not from the instance passed in. The Facebook
     * event is logged first, then the enter-game event is tracked.
     */
    public void reportRoleLogin(UpdateInfo updateInfo){
        try{
            eventLogger.logEvent(StringCipher.decode(""));
            String uid = UpdateInfo.uid;
            String serverId = UpdateInfo.serverId;
            String roleId = UpdateInfo.roleId;
            String level = UpdateInfo.level;

            EventTracker.getInstance().trackEnterGame(uid, serverId, level, roleId);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads static UpdateInfo fields. If eventLogger is still unset, the caught exception also
     * skips the role-register tracking.
     */
    public void reportRegister(UpdateInfo updateInfo){
        try{
            eventLogger.logEvent(StringCipher.decode(""));
            String uid = UpdateInfo.uid;
            String serverId = UpdateInfo.serverId;
            String roleId = UpdateInfo.roleId;

            EventTracker.getInstance().trackRoleRegister(uid, serverId, roleId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads static UpdateInfo fields and tracks the first-level event after logging the Facebook
     * event; an unset eventLogger skips both.
     */
    public void reportLevelFirst(UpdateInfo updateInfo){
        try{
            eventLogger.logEvent(StringCipher.decode(""));
            String uid = UpdateInfo.uid;
            String serverId = UpdateInfo.serverId;
            String roleId = UpdateInfo.roleId;

            EventTracker.getInstance().trackLevelFirst(uid, serverId, roleId);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Any failure while showing the agreement dialog is printed and not passed to baseListener.
     */
    public void showUserAgreement(final Activity activity, final BaseListener baseListener){
        try{
            UserAgreementDialog.getInstance(activity, baseListener).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Passes the change amount and action type, read from static UpdateInfo fields, to
     * asset-change tracking.
     */
    public void reportItemChange(UpdateInfo updateInfo){
        try{
            eventLogger.logEvent(StringCipher.decode(""));
            String uid = UpdateInfo.uid;
            String serverId = UpdateInfo.serverId;
            String level = UpdateInfo.level;
            String roleId = UpdateInfo.roleId;
            String changeNum = UpdateInfo.changeNum;
            String actionType = UpdateInfo.actionType;

            EventTracker.getInstance().trackAssetChange(uid, serverId, level, roleId, changeNum, actionType);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads static UpdateInfo fields. Tracking runs only if the preceding Facebook log call
     * succeeds.
     */
    public void reportVip5(UpdateInfo updateInfo){
        try{
            eventLogger.logEvent(StringCipher.decode(""));
            String uid = UpdateInfo.uid;
            String serverId = UpdateInfo.serverId;
            String roleId = UpdateInfo.roleId;

            EventTracker.getInstance().trackVip5(uid, serverId, roleId);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Has no try block, so an exception from the dialog reaches the caller.
     */
    public void showAccountManage(Activity activity, SDKLoginListener loginListener){
        AccountInfoDialog.getInstance(activity, loginListener).show();
    }

    /**
     * Tracks an ad click with the static uid and level after the Facebook event.
     */
    public void reportClickAd(UpdateInfo updateInfo){
        try{
            eventLogger.logEvent(StringCipher.decode(""));
            String uid = UpdateInfo.uid;
            String level = UpdateInfo.level;

            EventTracker.getInstance().trackClickAd(uid, level);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void startLoading() {
        EventTracker.getInstance().trackStartLoading();
    }

    public void endLoading(){
        EventTracker.getInstance().trackEndLoading();
    }

    /**
     * Tracks the level-up before touching eventLogger, so it is recorded even if init never ran.
     * It then logs one Facebook event when the level matches one of seven fixed strings, checked
     * in order; other levels log nothing. Calling equals on the constant keeps a null level from
     * throwing.
     */
    public void reportLevelUp(UpdateInfo updateInfo){

        try {
            String uid = UpdateInfo.uid;
            String serverId = UpdateInfo.serverId;
            String roleId = UpdateInfo.roleId;
            String level = UpdateInfo.level;

            EventTracker.getInstance().trackLevelUp(uid, level);

            if(StringCipher.decode("").equals(level)){
                eventLogger.logEvent(StringCipher.decode(""));
            }else if(StringCipher.decode("").equals(level)){
                eventLogger.logEvent(StringCipher.decode(""));
            }else if(StringCipher.decode("").equals(level)){
                eventLogger.logEvent(StringCipher.decode(""));
            }else if(StringCipher.decode("").equals(level)){
                eventLogger.logEvent(StringCipher.decode(""));
            } else if(StringCipher.decode("").equals(level)){
                eventLogger.logEvent(StringCipher.decode(""));
            }else if(StringCipher.decode("").equals(level)){
                eventLogger.logEvent(StringCipher.decode(""));
            }else if(StringCipher.decode("").equals(level)){
                eventLogger.logEvent(StringCipher.decode(""));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reads its values from ShareInfo's static fields and tracks the attempt before sharing. On
     * success it shows a toast, passes a result string to shareSuccess and tracks the success;
     * cancel and failure both go to shareFail and are not tracked.
     */
    public void share(final Activity activity, ShareInfo shareInfo, final SDKInterfaceShareListener listener){
        try{
            String andLink = ShareInfo.andLink;
            String dspText = ShareInfo.dsp;
            String uid = ShareInfo.uid;

            String serverId = ShareInfo.serverId;
            String roleId = ShareInfo.roleId;
            String shareType =ShareInfo.shareId;

            EventTracker.getInstance().trackShare(uid, shareType);

            ChannelManager.getInstance().share(activity, andLink, dspText, new ShareCallback() {
                @Override
                public void onShareSuccess(String s) {
                    ToastUtil.show(activity, R.string.sdk_share_success);
                    shareResult = StringCipher.decode("");
                    listener.shareSuccess(shareResult);
                    EventTracker.getInstance().trackShareSuccess(uid, shareType);

                }

                @Override
                public void onShareCancel() {
                    ToastUtil.show(activity, R.string.sdk_share_cancel);
                    shareResult = StringCipher.decode("");
                    listener.shareFail(shareResult);
                }

                @Override
                public void onShareFail(String s) {
                    ToastUtil.show(activity, R.string.sdk_share_fail);
                    shareResult = StringCipher.decode("");
                     listener.shareFail(shareResult);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds a new formatter on each call, since a SimpleDateFormat must not be shared across
     * threads. The default locale affects how the text is rendered.
     */
    public static String formatTime(long ms){
        Date date = new Date(ms);
        SimpleDateFormat format = new SimpleDateFormat(StringCipher.decode(""), Locale.getDefault());

        return format.format(date);
    }

    /**
     * Sends an error report without waiting for its outcome. It combines the request values passed
     * in with the instance fields userId, channelId, payId and orderMoney, which hold whatever the
     * last method to set them left there.
     */
    public void uploadEventLog(final String requestUrl, final String account, final String appId,
                                 final String channel, final String orderType, final String payMethod,
                                 final String productId, final String currency, final String amount,
                                 final String sign, final String packageName, final String purchaseToken,
                                 final String signature, final String versionCode, final String errorMessage){
        final String eventUrl = SdkConfig.eventLogUrl;

        String networkInfo = NetworkUtils.getNetworkInfoString();
        String networkType = NetworkUtils.getNetworkTypeName();

        Logger.log(logTag, StringCipher.decode("") + networkInfo + StringCipher.decode("") + networkType);

        // Network details are logged even when no event URL is configured. With a null or empty
        // URL nothing is sent.
        if (TextUtils.isEmpty(eventUrl)){
            return;
        }
        try{
            JSONObject header = new JSONObject();
            header.put(StringCipher.decode(""), StringCipher.decode(""));
            header.put(StringCipher.decode(""), "");
            header.put(StringCipher.decode(""), requestUrl);
            // The header timestamp is in milliseconds, unlike the second-based timestamps used in
            // the signed requests.
            header.put(StringCipher.decode(""), System.currentTimeMillis());

            JSONObject custom = new JSONObject();
            custom.put(StringCipher.decode(""), appId);
            custom.put(StringCipher.decode(""), packageName);
            custom.put(StringCipher.decode(""), orderType);
            custom.put(StringCipher.decode(""), userId);
            custom.put(StringCipher.decode(""), payMethod);
            custom.put(StringCipher.decode(""), productId);
            custom.put(StringCipher.decode(""), StringCipher.decode(""));
            custom.put(StringCipher.decode(""), channelId);
            custom.put(StringCipher.decode(""), currency);
            custom.put(StringCipher.decode(""), payId);
            custom.put(StringCipher.decode(""), orderMoney);
            custom.put(StringCipher.decode(""), amount);
            custom.put(StringCipher.decode(""), versionCode);
            custom.put(StringCipher.decode(""), sign);
            custom.put(StringCipher.decode(""), purchaseToken);
            custom.put(StringCipher.decode(""), signature);
            custom.put(StringCipher.decode(""), errorMessage);

            JSONObject appInfo = new JSONObject();
            appInfo.put(StringCipher.decode(""), networkType);
            appInfo.put(StringCipher.decode(""), networkInfo);

            // The custom and appInfo objects are nested inside header, so the whole report travels
            // as one JSON string in a single body parameter.
            header.put(StringCipher.decode(""), custom);
            header.put(StringCipher.decode(""), appInfo);

            RequestParams requestParams = new RequestParams(eventUrl);
            requestParams.addHeader(StringCipher.decode(""), StringCipher.decode(""));
            requestParams.addBodyParameter(StringCipher.decode(""), StringCipher.decode("") + formatTime(System.currentTimeMillis()));
            requestParams.addBodyParameter(StringCipher.decode(""), header.toString());

            // All callbacks are empty: the reply and any error are ignored and nothing is retried.
            x.http().post(requestParams, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String s) {
                }

                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(Callback.CancelledException e) {
                }

                @Override
                public void onFinished() {
                }
            });

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Keeps the clear button visible only while the field has text and focus, and clears the field
     * when the button is tapped.
     */
    public void bindClearButton(final Activity activity, final EditText editText, final ImageView clearButton){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            // Posting to the main looper defers the visibility update until the
                            // current text change has finished.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(editText.getText().length() != 0){
                                        clearButton.setVisibility(View.VISIBLE);
                                    } else {
                                        clearButton.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });

                        }
                    });

                    editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, final boolean hasFocus) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if(editText.getText().length() != 0){
                                        clearButton.setVisibility(View.VISIBLE);
                                    } else {
                                        clearButton.setVisibility(View.INVISIBLE);
                                    }
                                    // Losing focus hides the button even if text remains.
                                    if(!hasFocus){
                                        clearButton.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    });

                    clearButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clearing the text fires afterTextChanged, which then hides the
                            // button.
                            editText.setText("");
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Static, so one flag is shared by every field toggled through this class. When it is true,
     * the next toggle switches to plain text; because it starts true, the first tap reveals the
     * text.
     */
    public static boolean passwordVisible = true;

    /**
     * Switches the field between plain and masked text and swaps the icon to match. For example,
     * with the flag true the field shows plain text with the open icon and the flag becomes false;
     * the next call masks the text and sets the flag back to true.
     */
    public void togglePasswordVisibility(final Activity activity, final EditText editText, final ImageView toggleButton) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (passwordVisible) {   //如果“密码是隐藏”
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // 设置为明文显示
                                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                                toggleButton.setImageResource(R.drawable.sdk_pwd_open_logo);
                                toggleButton.setBackground(null);
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                                toggleButton.setImageResource(R.drawable.sdk_pwd_close_logo);
                                toggleButton.setBackground(null);
                            }
                        });
                    }
                    // The flag flips right away, while the view changes are still queued, so each
                    // call picks the opposite branch from the one before.
                    passwordVisible ^= true;
                    editText.postInvalidate();

                    // Puts the cursor at the end of the current text.
                    CharSequence text = editText.getText();
                    if (text instanceof Spannable) {
                        Spannable spanText = (Spannable) text;
                        Selection.setSelection(spanText, text.length());
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * FloatView.getInstance is given the current activity each time, before showing.
     */
    public void showFloatView(Activity activity){
        FloatView floatView = FloatView.getInstance(activity);
        floatView.showView();
    }

    public void hideFloatView(Activity activity){
        FloatView floatView = FloatView.getInstance(activity);
        floatView.dismiss();
    }

    /**
     * Skips an activity that is null or finishing, where showing a dialog could fail, and shows
     * the bind dialog on the UI thread.
     */
    public void showFacebookBind(final Activity activity){
        try{
            if (activity == null || activity.isFinishing()) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FacebookBindDialog facebookBindDialog = FacebookBindDialog.getInstance(activity);
                    facebookBindDialog.show();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void showFloatingButton(Activity activity){
        FloatingBall.getInstance().show(activity);
    }

    /**
     * The host activity's onResume and onPause must be forwarded here so a loaded rewarded ad
     * follows the activity's state.
     */
    public void onResume(Activity activity){
        if(rewardedVideoAd != null){
            rewardedVideoAd.resume(activity);
        }
    }

    public void onPause(Activity activity){
        if(rewardedVideoAd != null){
            rewardedVideoAd.pause(activity);
        }
    }

    public void hideFloatingButton(Activity activity){
        FloatingBall.getInstance().hide(activity);
    }

    /**
     * Releases the ad, progress dialog, float view, store and login dialog in that order. All
     * steps share one try block, so an exception in one step skips the rest. The float view is
     * dismissed only while the activity is not finishing.
     */
    public void onDestroy(Activity activity){
        try{
            if(rewardedVideoAd != null){
                rewardedVideoAd.destroy(activity);
            }
            ProgressDialog2.dismissProgress();

            if(activity != null && !activity.isFinishing()){
                FloatView.getInstance(activity).dismiss();
            }
            payStore.destroy(activity);

            // LoginDialog.getInstance is called with a null listener here, only to reach the
            // instance and dismiss it.
            LoginDialog.getInstance(activity, null).dismiss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void onStart(Activity activity){

    }

    public void onStop(Activity activity){

    }

}
