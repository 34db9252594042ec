/*
 * Turns a UserInfo into a JSON string with thirteen fixed keys, used as the pass-through parameter
 * of a payment; toJson does the work and serialize only calls it.
 */
package com.obriBex.secondsdk.network;

import com.obriBex.secondsdk.Javabean.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单信息转为 JSON，作为支付的透传参数
 */
public class UserInfoSerializer {

    public static String toJson(UserInfo info) {
        try {
            // Key names, including paySige, are written as they stand, so renaming one changes
            // what receivers read. With org.json, putting a null object removes that key instead
            // of writing null.
            return new JSONObject()
                    .put("productId", info.getProductId())
                    .put("orderId", info.getOrderId())
                    .put("serverId", info.getServerId())
                    .put("roleId", info.getRoleId())
                    .put("roleLevel", info.getRoleLevel())
                    .put("userId", info.getUserId())
                    .put("payId", info.getPayId())
                    .put("orderMoney", info.getOrderMoney())
                    .put("payTime", info.getPayTime())
                    .put("optorId", info.getOptorId())
                    .put("extra", info.getExtra())
                    .put("paySige", info.getPaySige())
                    .put("googleOrderId", info.getGoogleOrderId())
                    .toString();
        } catch (JSONException e) {
            // JSONException, which org.json raises for non-finite numbers, becomes an unchecked
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static String serialize(UserInfo info) {
        return toJson(info);
    }
}
