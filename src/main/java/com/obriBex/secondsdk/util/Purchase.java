/*
 * Parses the store's purchase JSON once in the constructor and keeps the raw text and signature
 * unchanged for later checks.
 */
package com.obriBex.secondsdk.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一笔应用内购买：商店给出的购买数据及其签名
 */
public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Malformed JSON throws JSONException, which queryInventoryAsync turns into a bad-response
        // result.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
        // Prefers a token field, falls back to purchaseToken, and yields an empty string if
        // neither exists; a missing productId likewise gives an empty sku.
        this.token = json.optString("token", json.optString("purchaseToken"));
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getPurchaseData() {
        return originalJson;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
