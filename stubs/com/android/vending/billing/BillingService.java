/*
 * Stand-in for Google Play's in-app billing service (billing is not rebuilt here), the service that
 * util/IabHelper talks to. It answers unpaid: the purchase screen it hands out comes back cancelled
 * unless a test's own call has set paid. A paid purchase is owned until it is consumed, and the
 * service signs purchase data with a key of its own, made at random for the process.
 * The SDK reads the purchase result and the purchase data under hidden names as well: they are given
 * under that same expression too (the order id in the data, the data in the result).
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.obriBex.secondsdk.StringCipher;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BillingService {

    public static final int RESULT_OK = 0;
    public static final int RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String BUY_INTENT = "BUY_INTENT";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String EXTRA_SKU = "sku";
    static final String EXTRA_PAYLOAD = "developerPayload";

    private static boolean paid;
    private static final byte[] key = new byte[32];
    private static final Map<String, String[]> owned = new LinkedHashMap<>();

    static {
        new SecureRandom().nextBytes(key);
    }

    /** only a test's own call makes the next purchases go through */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * Ignores both arguments and always answers RESULT_OK, while Play's billing service can report
     * billing unavailable.
     */
    public static int isBillingSupported(String packageName, String type) {
        return RESULT_OK;
    }

    /**
     * The buy intent opens a screen in the app's own package rather than Play's purchase screen.
     */
    public static Bundle getBuyIntent(Context context, String sku, String type, String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE");
        screen.setPackage(context.getPackageName());
        screen.putExtra(EXTRA_SKU, sku);
        screen.putExtra(EXTRA_PAYLOAD, developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESULT_OK);
        bundle.putParcelable(BUY_INTENT, PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /**
     * What the purchase screen started from a buy intent gives back: null (the user left unpaid,
     * RESULT_CANCELED) or the data of a purchase that is now owned (RESULT_OK).
     */
    public static synchronized Intent purchase(Intent screen) throws JSONException {
        if (!paid) return null;
        String token = UUID.randomUUID().toString();
        String orderId = "GPA." + token.substring(0, 8);
        JSONObject json = new JSONObject()
                .put("orderId", orderId)
                .put("packageName", screen.getPackage())
                .put("productId", screen.getStringExtra(EXTRA_SKU))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", screen.getStringExtra(EXTRA_PAYLOAD))
                .put("purchaseToken", token)
                .put(StringCipher.decode(""), orderId);
        String data = json.toString();
        String signature = sign(data);
        owned.put(token, new String[]{data, signature});
        return new Intent().putExtra(RESPONSE_CODE, RESULT_OK)
                .putExtra(INAPP_PURCHASE_DATA, data)
                .putExtra(INAPP_DATA_SIGNATURE, signature)
                .putExtra(StringCipher.decode(""), data);
    }

    /**
     * Ignores package and type and returns every owned purchase in one page, with no continuation
     * token as Play can return.
     */
    public static synchronized Bundle getPurchases(String packageName, String type) {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] purchase : owned.values()) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt(RESPONSE_CODE, RESULT_OK);
        bundle.putStringArrayList(INAPP_PURCHASE_DATA_LIST, data);
        bundle.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, signatures);
        return bundle;
    }

    public static synchronized int consumePurchase(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /**
     * HMAC-SHA256 under a per-process random key, whereas Play signs purchase data with RSA,
     * checkable against the app's public key.
     */
    public static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
