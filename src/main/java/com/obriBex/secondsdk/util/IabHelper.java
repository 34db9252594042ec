/*
 * Drives the billing service through static BillingService calls and reports each outcome as an
 * IabResult. Setup, inventory queries and consumption are posted to the main looper, so their
 * listeners run on the main thread after the calling method returns; launching a purchase runs at
 * once. asyncOperation names the one operation in progress: startAsyncOperation claims it or
 * throws, and endAsyncOperation releases it before any listener runs, so a listener may start the
 * next operation, such as consuming a purchase it just queried. dispose stops the listeners of
 * posted work from being called.
 */
package com.obriBex.secondsdk.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.BillingService;

import org.json.JSONException;

import java.util.List;

/**
 * 与 Google Play 结算服务通信：初始化、查询未消耗的购买、发起购买、消耗、签名。
 * 异步操作的结果在主线程回调，同一时间只进行一个异步操作。
 */
public class IabHelper {

    /**
     * Zero is the only code isSuccess treats as success; the negative codes are produced by this
     * class for failures that are not service responses.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    private final Activity activity;
    /**
     * Bound to the main looper whichever thread builds the helper, which puts every posted
     * callback on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private boolean setupDone;
    private boolean disposed;
    /**
     * Null when idle, otherwise the name of the running operation, which also appears in the
     * exception message. Read and written only in synchronized methods.
     */
    private String asyncOperation;

    public IabHelper(Activity activity) {
        this.activity = activity;
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // If dispose runs before this posted work, both setup and the listener are
                // skipped.
                if (disposed) return;
                int response = BillingService.isBillingSupported(activity.getPackageName(), ITEM_TYPE_INAPP);
                // Any non-zero response leaves setupDone false, and the listener still gets that
                // code in its result.
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                logDebug("setup finished: " + response);
                listener.onIabSetupFinished(new IabResult(response,
                        setupDone ? "Setup successful." : "Billing is not available."));
            }
        });
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    public synchronized boolean isAsyncInProgress() {
        return asyncOperation != null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        startAsyncOperation("queryInventory");
        main.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                // Unlike startSetup, this work runs even after dispose; only the listener call at
                // the end is skipped.
                Bundle owned = BillingService.getPurchases(activity.getPackageName(), ITEM_TYPE_INAPP);
                int response = owned.getInt(BillingService.RESPONSE_CODE);
                IabResult result = new IabResult(response, "Inventory refresh.");
                if (result.isSuccess()) {
                    List<String> data = owned.getStringArrayList(BillingService.INAPP_PURCHASE_DATA_LIST);
                    List<String> signatures = owned.getStringArrayList(BillingService.INAPP_DATA_SIGNATURE_LIST);
                    try {
                        // The two lists are parallel: the signature at index i belongs to the
                        // purchase data at index i.
                        for (int i = 0; i < data.size(); i++) {
                            inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, data.get(i), signatures.get(i)));
                        }
                    } catch (JSONException e) {
                        // Purchases parsed before the bad entry stay in the inventory, but the
                        // result becomes a failure.
                        result = new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data.");
                    }
                }
                endAsyncOperation();
                if (!disposed) listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * 发起购买：打开商店的购买界面，结果以 requestCode 交回 activity 的 onActivityResult，
     * 界面打开后本操作即结束
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        startAsyncOperation("launchPurchaseFlow");
        Bundle buyIntentBundle = BillingService.getBuyIntent(act, sku, ITEM_TYPE_INAPP, extraData);
        int response = buyIntentBundle.getInt(BillingService.RESPONSE_CODE);
        // A non-OK code releases the operation and reports the failure at once with no purchase.
        // The listener is not called when the screen opens; that outcome arrives through
        // onActivityResult with requestCode.
        if (response != BILLING_RESPONSE_RESULT_OK) {
            endAsyncOperation();
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        PendingIntent pendingIntent = buyIntentBundle.getParcelable(BillingService.BUY_INTENT);
        endAsyncOperation();
        try {
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Reported with IABHELPER_SEND_INTENT_FAILED after the operation has already been
            // released.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        }
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        startAsyncOperation("consume");
        main.post(new Runnable() {
            @Override
            public void run() {
                // Consumption is keyed by the purchase token, and the sku goes only into the
                // message. A purchase parsed without either token field carries an empty token
                // here.
                int response = BillingService.consumePurchase(activity.getPackageName(), purchase.getToken());
                endAsyncOperation();
                if (!disposed) listener.onConsumeFinished(purchase, new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " + purchase.getSku()
                                : "Error consuming sku " + purchase.getSku()));
            }
        });
    }

    /** 由结算服务对数据签名 */
    public String sign(String data) {
        return BillingService.sign(data);
    }

    /**
     * Idempotent: clearing a helper that is already idle changes nothing.
     */
    public synchronized void endAsyncOperation() {
        asyncOperation = null;
    }

    /**
     * Work already queued still runs: startSetup skips itself, while the inventory and consume
     * runnables skip only their listener calls. isSetupDone reports false afterwards.
     */
    public void dispose() {
        setupDone = false;
        disposed = true;
    }

    private synchronized void startAsyncOperation(String operation) throws IabAsyncInProgressException {
        // The check and the claim happen under one lock, so two threads can't both start; the
        // second gets an exception naming both operations.
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private void logDebug(String msg) {
        if (debugLogging) Log.d(TAG, msg);
    }
}
