/*
 * Stores the game's credentials and builds every backend endpoint in static fields that the rest
 * of the SDK reads. init must run first: until then all of these fields except EXTRA_PARAM and
 * orderInfo are null. Each endpoint is the meta-data base address with a fixed path appended. The
 * listener is told of success at the end, with no network call.
 */
package com.obriBex.secondsdk.pay;

import android.app.Activity;

import com.obriBex.secondsdk.listener.SDKInterfaceInitListener;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.SdkConstants;

/**
 * SDK 配置：游戏传入的参数与后台接口地址。
 * 同一项有多个名字时一起赋值；接口地址由宿主 AndroidManifest.xml 的 meta-data {@link #SERVER_URL_KEY} 给出。
 */
public class SdkConfig {

    /** 宿主 meta-data：后台根地址，以 / 结尾 */
    public static final String SERVER_URL_KEY = "sdk_server_url";
    public static final String LOG_TAG = SdkConstants.LOG_TAG;

    public static String appId, APP_ID, gameId, GAME_ID;
    public static String APP_KEY;
    public static String signKey, SIGN_KEY, SIGN_SALT, signSecret;
    public static String channel, channelId, CHANNEL_ID;
    public static String EXTRA_PARAM = "";
    /** 最近一次下单返回的订单信息 */
    public static String orderInfo = "";

    public static String loginUrl, registerUrl, REGISTER_URL, bindUrl, BIND_URL;
    public static String createOrderUrl, verifyUrl, syncOrderUrl, webPayUrl, accountInfoUrl, eventLogUrl;
    public static String changePwdUrl, WEB_PAGE_URL;

    public static void init(Activity activity, String appid, String appkey, String secret,
                            SDKInterfaceInitListener initListener) {
        // Chained assignment gives every alias the same string, so code reading any of the names
        // sees one value.
        appId = APP_ID = gameId = GAME_ID = appid;
        APP_KEY = appkey;
        signKey = SIGN_KEY = SIGN_SALT = signSecret = secret;
        channel = channelId = CHANNEL_ID = SdkConstants.channelId;

        // Paths are appended with no separator, so the base must end in a slash for the endpoints
        // to come out right.
        String server = Logger.getMetaData(activity, SERVER_URL_KEY);
        loginUrl = server + "user/login";
        registerUrl = REGISTER_URL = server + "user/register";
        bindUrl = BIND_URL = server + "user/bind";
        accountInfoUrl = server + "user/info";
        changePwdUrl = server + "user/password";
        createOrderUrl = server + "order/create";
        verifyUrl = server + "order/verify";
        syncOrderUrl = server + "order/sync";
        webPayUrl = server + "order/web";
        eventLogUrl = server + "log/event";
        WEB_PAGE_URL = server + "agreement";
        Logger.log(LOG_TAG, "init " + appid + " on " + server);

        // initListener must not be null; initSuccess receives the appid passed in.
        initListener.initSuccess(appid);
    }
}
