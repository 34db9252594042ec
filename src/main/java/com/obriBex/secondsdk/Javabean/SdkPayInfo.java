/*
 * Carries the payment request fields as static Strings. So every SdkPayInfo handed to SDKPay
 * exposes the same last-assigned values, whichever instance it is.
 */
package com.obriBex.secondsdk.Javabean;

import com.obriBex.secondsdk.StringCipher;

public class SdkPayInfo {
	
	public static String productId;//商品ID
	public static String serverId;//区服ID
	public static String uid;
	public static String shopId;//商品Id
	public static String roleId;
	public static String amount;//支付金额
	public static String level;//角色等级
	public static String extra;//自定义

	/**
	 * Lists level before amount, which is not declaration order. An unset field appears as null.
	 */
	@Override
	public String toString() {
		return  StringCipher.decode("") +
				productId +
				"'" + StringCipher.decode("")+
				serverId +
				"'" + StringCipher.decode("")+
				uid +
				"'" + StringCipher.decode("")+
				shopId +
				"'" + StringCipher.decode("")+
				roleId +
				"'" + StringCipher.decode("")+
				level +
				"'" + StringCipher.decode("")+
				amount +
				"'" + StringCipher.decode("")+
				extra +
		        "'}";
	}
}
