/*
 * Wraps an IabHelper billing session in a shared instance: setup creates the helper, registers an
 * IabBroadcastReceiver and queries inventory. Each inventory result either consumes outstanding
 * purchases or relaunches a purchase for the product saved in UserInfo. Purchase and consume
 * results go through fixed helper listeners to the GooglePayListener last passed to startPurchase.
 * createOrder and uploadPurchase post digest-signed form requests with xUtils; the first launches
 * the purchase once the server returns an order, and the second consumes the purchase after the
 * server replies. destroy disposes the helper and sets it to null, and every helper callback
 * checks for that null before doing anything.
 */
package com.obriBex.secondsdk.pay;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.obriBex.secondsdk.Javabean.UserInfo;
import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.dialog.ProgressDialog2;
import com.obriBex.secondsdk.listener.BaseListener;
import com.obriBex.secondsdk.listener.GooglePayListener;
import com.obriBex.secondsdk.manager.SdkManager;
import com.obriBex.secondsdk.network.EventTracker;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.NetworkUtils;
import com.obriBex.secondsdk.network.PrefsUtil;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.network.ToastUtil;
import com.obriBex.secondsdk.network.UserInfoSerializer;
import com.obriBex.secondsdk.util.IabBroadcastReceiver;
import com.obriBex.secondsdk.util.IabHelper;
import com.obriBex.secondsdk.util.IabResult;
import com.obriBex.secondsdk.util.Inventory;
import com.obriBex.secondsdk.util.Purchase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GooglePayManager implements IabBroadcastReceiver.BroadcastReceivedListener {

    /**
     * Request code passed to every launchPurchaseFlow call here, so the activity result for a
     * purchase can be matched to it.
     */
    public static final int PAY_REQUEST_CODE = 10001;
    static String lastMessage = "";
    static final String LOG_TAG = SdkConstants.LOG_TAG;
    /**
     * Created on the first getInstance call; the constructor is public too, so other instances
     * with their own fields can exist beside this one.
     */
    private static GooglePayManager instance = null;

    /**
     * Null before setup and after destroy; each billing listener returns early when it finds it
     * null.
     */
    IabHelper iabHelper;
    IabBroadcastReceiver broadcastReceiver;
    String pendingPayload = "";
    public Boolean enabled = true;
    /**
     * Becomes true only in a successful setup callback; signPayload will not sign until then.
     */
    public boolean setupFinished = false;
    /**
     * Keeps the last signature across calls, so signPayload returns the previous value when it
     * cannot sign this time.
     */
    public String signResult = "";

    /**
     * Assigned only by startPurchase and never cleared, so later stored purchases and consumes
     * report to the same listener. Until then it is null and results are only logged.
     */
    GooglePayListener listener;
    /**
     * Set by setup and replaced by destroy; startStoredPurchase and createOrder use whatever
     * activity was stored last.
     */
    private Activity activity;

    /**
     * These order fields are filled from UserInfo only when an inventory query finds no
     * outstanding purchases.
     */
    private String roleId;
    private String serverId;
    private String payId;
    private String orderMoney;
    private String productId;

    public static GooglePayManager getInstance(){
        if (instance == null){
            instance = new GooglePayManager();
        }
        return instance;
    }

    /**
     * Runs after each inventory query, whether it was started by setup, queryInventory or a
     * purchases-updated broadcast.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener(){

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Logger.log(LOG_TAG, StringCipher.decode(""));
            if (iabHelper == null) return;
            //检测查询结果是否正确
            if (result.isFailure()) {
                Logger.log(LOG_TAG, StringCipher.decode("") +  result);
                if (listener != null) {
                    listener.onFailed(StringCipher.decode("") + result);
                }
                return;
            }

            //消耗掉inventory中所有购买未消耗的商品
            List<Purchase> purchases = inventory.getAllPurchases();
            if (purchases != null && purchases.size() > 0) {
                try {
                    for (Purchase purchase : purchases) {

                        Logger.log(LOG_TAG, StringCipher.decode("") +  purchase);

                        String purchaseInfo = purchase.getPurchaseData();
                        String signedData = purchase.getSignature();

                        Logger.log(LOG_TAG, StringCipher.decode("") +  signedData);
                        Logger.log(LOG_TAG, StringCipher.decode("") +  purchaseInfo);

                        // getString throws when a key is absent; the catch below then ends the
                        // loop, and any purchases after that one stay unconsumed until the next
                        // query.
                        JSONObject object = new JSONObject(purchase.getOriginalJson());
                        String productId = object.getString(StringCipher.decode(""));
                        String packageName = object.getString(StringCipher.decode(""));
                        String purchaseTime = object.getString(StringCipher.decode(""));
                        String purchaseState =  object.getString(StringCipher.decode(""));
                        String purchaseToken = object.getString(StringCipher.decode(""));

                        // Ends any async operation the helper still marks as running, so the
                        // consume request that follows can start.
                        clearPendingPurchase();

                        consumePurchase(purchaseInfo, signedData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                serverId = UserInfo.getUserinfoInstance().getServerId();
                roleId = UserInfo.getUserinfoInstance().getRoleId();
                payId = UserInfo.getUserinfoInstance().getPayId();
                orderMoney = UserInfo.getUserinfoInstance().getOrderMoney();
                productId = UserInfo.getUserinfoInstance().getProductId();
                String extra = UserInfo.getUserinfoInstance().getExtra();
                Logger.log(LOG_TAG, StringCipher.decode(""));
                if (!TextUtils.isEmpty(productId)) {
                    // Goes through getInstance, which is a different object from this one when
                    // this manager was built with the constructor.
                    GooglePayManager.getInstance().startStoredPurchase(productId, extra);
                }
            }
            Logger.log(LOG_TAG, StringCipher.decode(""));
        }
    };

    /**
     * Only reports the result; nothing is consumed here, so a bought item stays owned until an
     * inventory query or uploadPurchase consumes it.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.log(LOG_TAG, StringCipher.decode("") + result + StringCipher.decode("") + purchase);

            if (iabHelper == null) return;

            //购买失败
            if (result.isFailure()) {
                Logger.log(LOG_TAG, StringCipher.decode("") + result);
                if (listener != null) {
                    listener.onFailed(StringCipher.decode("") + result);
                }
                return;
            } else {
                Logger.log(LOG_TAG, StringCipher.decode(""));
                if (listener != null) {
                    listener.onSuccess(StringCipher.decode(""));
                }
            }
            Logger.log(LOG_TAG, StringCipher.decode("") + purchase.getSku());
        }
    };

    /**
     * Reports the consume outcome to the listener; the purchase text goes into the success
     * message.
     */
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.log(LOG_TAG, StringCipher.decode("") + purchase + StringCipher.decode("") + result);
            if (iabHelper == null) return;

            if (result.isSuccess()) {
                Logger.log(LOG_TAG, StringCipher.decode("") + purchase.toString());
                if (listener != null) {
                    listener.onSuccess(StringCipher.decode("") + purchase.toString());
                }
            } else {
                Logger.log(LOG_TAG, StringCipher.decode("") + result);
                if (listener != null) {
                    listener.onFailed(StringCipher.decode("") + result);
                }
            }

            Logger.log(LOG_TAG, StringCipher.decode(""));
        }
    };


    /**
     * Setup finishes asynchronously: setupFinished, the receiver and the first inventory query are
     * all handled in the callback, not before this method returns.
     */
    public void setup(Activity activity) {
        this.activity = activity;
        Logger.log(LOG_TAG, StringCipher.decode(""));
        //初始化IabHelper
        iabHelper = new IabHelper(this.activity);
        //关闭debug
        iabHelper.enableDebugLogging(false);
        //启动初始化
        Logger.log(LOG_TAG, StringCipher.decode(""));
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Logger.log(LOG_TAG, StringCipher.decode(""));
                // When setup fails, no receiver is registered and no query runs, so destroy will
                // find broadcastReceiver null.
                if (!result.isSuccess()) {
                    Logger.log(LOG_TAG, StringCipher.decode("") + result);
                    setupFinished = false;
                    return;
                }

                if (iabHelper == null) return;

                Logger.log(LOG_TAG, StringCipher.decode(""));
                try {
                    Logger.log(LOG_TAG, StringCipher.decode(""));
                    setupFinished = true;
                    // The receiver calls back onReceivedBroadcast, which queries inventory again;
                    // it is registered on the activity passed to setup.
                    broadcastReceiver = new IabBroadcastReceiver(GooglePayManager.this);
                    activity.registerReceiver(broadcastReceiver, new IntentFilter(IabBroadcastReceiver.ACTION));
                    //查询消耗列表
                    iabHelper.queryInventoryAsync(inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Another async operation was running: the first inventory query is skipped,
                    // and nothing retries it here.
                    Logger.log(LOG_TAG, StringCipher.decode(""));
                }
            }
        });
    }

    /**
     * 查询订单消耗情况
     */
    public void queryInventory() {
        try {
            if ((iabHelper.isSetupDone()) && (!iabHelper.isAsyncInProgress())) {
                iabHelper.queryInventoryAsync(inventoryListener);
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.log(LOG_TAG, StringCipher.decode(""));
        }
    }

    /**
     * Does nothing if the helper is null; otherwise it resets the helper's async flag so a new
     * operation can begin.
     */
    public void clearPendingPurchase(){
        if (iabHelper != null){
            iabHelper.endAsyncOperation();
        }
    }

    /**
     * 启动购买流程
     * @param sku 物品ID
     * @param payload 回调验证机制
     * @param listener 购买回调
     */
    public void startPurchase(Activity activity, String sku, String payload, GooglePayListener listener) {
        try {
            this.listener = listener;
            if (iabHelper != null){
                iabHelper.endAsyncOperation();
            }
            iabHelper.launchPurchaseFlow(activity, sku, PAY_REQUEST_CODE, purchaseListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.log(LOG_TAG, StringCipher.decode(""));
        }
    }

    /**
     * 使用已保存的Activity启动购买流程
     */
    public void startStoredPurchase(String sku, String payload) {
        try {
            if (iabHelper != null){
                iabHelper.endAsyncOperation();
            }
            iabHelper.launchPurchaseFlow(activity, sku, PAY_REQUEST_CODE, purchaseListener, payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.log(LOG_TAG, StringCipher.decode(""));
        }
    }

    /**
     * 调用google签名方法
     */
    public String signPayload(String sourceData) {
        try {
            if (iabHelper != null && setupFinished) {
                signResult = iabHelper.sign(sourceData);
            }
        } catch (Exception e) {
            signResult = StringCipher.decode("");
            e.printStackTrace();
        }
        return signResult;
    }

    /**
     * Builds a Purchase from raw purchase data and signature, using a fixed item type. If building
     * or starting the consume fails, the error is only printed and consumeListener is not called.
     */
    public void consumePurchase(String purchaseData, String signature) {
        try {
            Logger.log(LOG_TAG, StringCipher.decode("") + purchaseData + StringCipher.decode("") + signature);
            String itemType = StringCipher.decode("");
            Purchase purchase = new Purchase(itemType, purchaseData, signature);
            iabHelper.consumeAsync(purchase, consumeListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedBroadcast() {
        Logger.log(LOG_TAG, StringCipher.decode(""));
        try {
            iabHelper.queryInventoryAsync(inventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Logger.log(LOG_TAG, StringCipher.decode(""));
        }
    }

    /**
     * Before unregistering, the stored activity is replaced with the argument, so the receiver
     * must have been registered on that same context.
     */
    public void destroy(Activity activity) {
        if (broadcastReceiver != null) {
            this.activity = activity;
            this.activity.unregisterReceiver(broadcastReceiver);
        }
        Log.d(LOG_TAG, StringCipher.decode(""));
        if (iabHelper != null) {
            // After dispose the field becomes null, so late callbacks from queries, purchases or
            // consumes return without acting.
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    //创建订单
    private void createOrder(String serverId, String roleId, String payId, String orderMoney,
                             String productId, String extraInfo) {
        //获取上传使用的网络类型
        String networkTypeName = NetworkUtils.getNetworkTypeName();
        //获取AccessToken
        PrefsUtil.init(activity);
        final String token = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        // Epoch seconds cast to int, which holds values only up to Integer.MAX_VALUE.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        final int networkType = Logger.getNetworkType(activity);

        Logger.log(LOG_TAG, StringCipher.decode("") + timestamp);
        // LinkedHashMap keeps insertion order, so the digest input follows the order of these
        // puts; changing that order changes the signature.
        signParams = new LinkedHashMap<String,String>();
        signParams.put(StringCipher.decode(""), token);
        signParams.put(StringCipher.decode(""), appId+"");
        signParams.put(StringCipher.decode(""), channelId);
        signParams.put(StringCipher.decode(""), serverId);
        signParams.put(StringCipher.decode(""), roleId);
        signParams.put(StringCipher.decode(""), payId);
        signParams.put(StringCipher.decode(""), orderMoney);
        signParams.put(StringCipher.decode(""), timestamp+"");
        // Field shared with uploadPurchase and rebuilt on each call; it only copies the map's keys
        // in order.
        paramKeys = new ArrayList<String>();
        for (String name: signParams.keySet()) {
            paramKeys.add(name);
        }
        // Each entry adds key, separator, value and separator in insertion order; signSecret is
        // then appended before hashing and is not sent in the body.
        StringBuffer sb = new StringBuffer();
        for (int index=0;index <paramKeys.size();index++){
            String key = paramKeys.get(index);
            sb.append(key+StringCipher.decode("")+signParams.get(key)+StringCipher.decode(""));
        }
        String url= SdkConfig.createOrderUrl;
        Logger.log(LOG_TAG,StringCipher.decode("") + sb.toString());
        String sign = ResourceUtil.digest(sb.toString() + signSecret);
        Logger.log(LOG_TAG, StringCipher.decode("") + sign);
        Logger.log(LOG_TAG,StringCipher.decode("") + url);
        RequestParams params = new RequestParams(url);
        params.addHeader(StringCipher.decode(""),StringCipher.decode(""));
        // The body repeats the eight signed values in the same order, then adds sign, extraInfo
        // and the two network values, which are not part of the digest.
        params.addBodyParameter(StringCipher.decode(""), token);
        params.addBodyParameter(StringCipher.decode(""), appId+"");
        params.addBodyParameter(StringCipher.decode(""), channelId);
        params.addBodyParameter(StringCipher.decode(""), serverId);
        params.addBodyParameter(StringCipher.decode(""), roleId);
        params.addBodyParameter(StringCipher.decode(""), payId);
        params.addBodyParameter(StringCipher.decode(""), orderMoney);
        params.addBodyParameter(StringCipher.decode(""), timestamp+"");
        params.addBodyParameter(StringCipher.decode(""), sign);
        params.addBodyParameter(StringCipher.decode(""),extraInfo);
        params.addBodyParameter(StringCipher.decode(""),networkType+"");
        params.addBodyParameter(StringCipher.decode(""),networkTypeName);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Logger.log(LOG_TAG,StringCipher.decode("") + jsonObject);
                    // The cast fails with ClassCastException when the code is not an Integer; the
                    // catch below handles it and the finally block still dismisses the dialog.
                    int errorCode = (int) jsonObject.get(StringCipher.decode(""));
                    String errmsg = (String) jsonObject.get(StringCipher.decode(""));
                    // Only code 0 starts billing: the order id goes into UserInfo before it is
                    // serialized, so the payload carries it. The productId here is this method's
                    // parameter.
                    if (errorCode == 0) {
                        JSONObject message = (JSONObject) jsonObject.get(StringCipher.decode(""));
                        String orderId = message.getString(StringCipher.decode(""));
                        SdkConfig.orderInfo = message.getString(StringCipher.decode(""));
                        Logger.log(LOG_TAG, StringCipher.decode("") + SdkConfig.orderInfo);
                        UserInfo.getUserinfoInstance().setOrderId(orderId);
                        ProgressDialog2.dismissProgress();
                        String jsonStr  = UserInfoSerializer.toJson(UserInfo.getUserinfoInstance());
                        Logger.log(LOG_TAG, StringCipher.decode("") + jsonStr);
                        //向google下单
                        GooglePayManager.getInstance().startStoredPurchase(productId, jsonStr);
                    }else{
                        Logger.log(LOG_TAG,StringCipher.decode("") + errmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Also dismisses the dialog 1.5 seconds later, which covers both the non-zero
                    // code path and the exception path, where no earlier dismiss ran.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ProgressDialog2.dismissProgress();
                        }
                    }, 1500);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error is only logged; no purchase is started.
                Logger.log(LOG_TAG, StringCipher.decode("") + ex.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {}

            @Override
            public void onFinished() {}
        });
    }

    /**
     * Copied from SdkConfig once in the constructor; later changes to SdkConfig do not reach an
     * existing instance.
     */
    private String channelId;
    private String signSecret;
    private String appId;
    private String orderUrl;
    String orderId;
    /**
     * Scratch state for building signatures, overwritten by each createOrder or uploadPurchase
     * call.
     */
    Map<String,String> signParams;
    List<String> paramKeys;

    public GooglePayManager(){
        channelId = SdkConfig.channelId;
        signSecret = SdkConfig.signSecret;
        appId = SdkConfig.appId;
        orderId = "";
    }

    /**
     * Sends a completed purchase to the verification URL, then consumes it whatever non-zero or
     * zero code comes back. If the request fails the purchase stays unconsumed, and the next
     * inventory query consumes it.
     */
    public void uploadPurchase(final Activity activity,
                               final String productName, final String productId,
                               final String payId, final String amount,
                               final String extraInfo, final String extVar,
                               final String serverId, final String roleId,
                               final Purchase purchase, final BaseListener mbaseListener) {
        //获取上传使用的网络类型
        String networkTypeName = NetworkUtils.getNetworkTypeName();
        final int networkType = Logger.getNetworkType(activity);
        orderUrl = SdkConfig.verifyUrl;
        PrefsUtil.init(activity);
        final String token = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        // new BigDecimal throws on a null or non-numeric amount before any request is sent.
        // toPlainString removes exponent notation, so an amount of "1E+1" is signed and sent as
        // "10".
        BigDecimal decimal = new BigDecimal(amount);
        final String plainAmount = decimal.toPlainString();            //非科学的表示方法
        Logger.log(LOG_TAG, StringCipher.decode("") + plainAmount);
        // Eight signed values here: unlike createOrder there is no timestamp, and productId comes
        // before payId.
        signParams = new LinkedHashMap<String, String>();
        signParams.put(StringCipher.decode(""), token);
        signParams.put(StringCipher.decode(""), appId + "");
        signParams.put(StringCipher.decode(""), channelId);
        signParams.put(StringCipher.decode(""), serverId);
        signParams.put(StringCipher.decode(""), roleId);
        signParams.put(StringCipher.decode(""), productId);
        signParams.put(StringCipher.decode(""), payId);
        signParams.put(StringCipher.decode(""), plainAmount);
        paramKeys = new ArrayList<String>();
        for (String name : signParams.keySet()) {
            paramKeys.add(name);
        }
        StringBuffer sb = new StringBuffer();
        for (int index = 0; index < paramKeys.size(); index++) {
            String key = paramKeys.get(index);
            sb.append(key + StringCipher.decode("") + signParams.get(key) + StringCipher.decode(""));
        }
        final String sign = ResourceUtil.digest(sb.toString() + signSecret);
        Logger.log(LOG_TAG, StringCipher.decode("") + sb.toString());
        Logger.log(LOG_TAG, StringCipher.decode("") + sign);
        Logger.log(LOG_TAG, StringCipher.decode("") + orderUrl);
        // Body order: the eight signed values, the sign, then package name, extraInfo, extVar and
        // the network values, which are left out of the digest.
        RequestParams params = new RequestParams(orderUrl);
        params.addHeader(StringCipher.decode(""), StringCipher.decode(""));
        params.addBodyParameter(StringCipher.decode(""), token);
        params.addBodyParameter(StringCipher.decode(""), appId + "");
        params.addBodyParameter(StringCipher.decode(""), channelId);
        params.addBodyParameter(StringCipher.decode(""), serverId);
        params.addBodyParameter(StringCipher.decode(""), roleId);
        params.addBodyParameter(StringCipher.decode(""), productId);
        params.addBodyParameter(StringCipher.decode(""), payId);
        params.addBodyParameter(StringCipher.decode(""), plainAmount);
        params.addBodyParameter(StringCipher.decode(""), sign);
        params.addBodyParameter(StringCipher.decode(""), activity.getPackageName());
        params.addBodyParameter(StringCipher.decode(""), extraInfo);
        params.addBodyParameter(StringCipher.decode(""), extVar);
        params.addBodyParameter(StringCipher.decode(""), networkType + "");
        params.addBodyParameter(StringCipher.decode(""), networkTypeName);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log(LOG_TAG,StringCipher.decode("") + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int errorCode = (int) jsonObject.get(StringCipher.decode(""));
                    // Code 0 records role level and purchase events before consuming; any other
                    // code skips the events but still consumes, so a purchase is consumed whenever
                    // a JSON reply is parsed.
                    if (errorCode == 0) {
                        try {
                            String errmsg = jsonObject.optString(StringCipher.decode(""));
                            Logger.log(LOG_TAG, StringCipher.decode("") + errorCode + StringCipher.decode("") + errmsg);
                            Logger.log(LOG_TAG, StringCipher.decode(""));
                            String roleLevel = UserInfo.getUserinfoInstance().getRoleLevel();
                            EventTracker.getInstance().trackRoleLevel(token, roleLevel);
                            EventTracker.getInstance().trackPurchase(token, payId, roleLevel);
                            //清除错误的PendingPurchase
                            clearPendingPurchase();
                            // Exceptions here, such as a null helper after destroy, are caught by
                            // the inner try, so the log and dialog steps below still run.
                            iabHelper.consumeAsync(purchase, consumeListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            //清除错误的PendingPurchase
                            clearPendingPurchase();
                            iabHelper.consumeAsync(purchase, consumeListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Logger.log(LOG_TAG, StringCipher.decode("") + errorCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Runs on every success reply, including unparsable ones, so the progress
                    // dialog does not stay open after the server answers.
                    ProgressDialog2.dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failure: the user sees a toast, and every request value plus the
                // exception text is sent as an event log; the purchase is not consumed here.
                Logger.log(LOG_TAG, StringCipher.decode("") + ex.toString());
                ex.printStackTrace();
                ProgressDialog2.dismissProgress();
                ToastUtil.show(activity, R.string.sdk_network_fail2);
                //上传失败日志到服务器
                SdkManager.getInstance().uploadEventLog(orderUrl, token,appId+"", channelId, serverId,
                        roleId, productId, payId, plainAmount, sign, activity.getPackageName(),
                        extraInfo, extVar, networkType+"",ex.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}
