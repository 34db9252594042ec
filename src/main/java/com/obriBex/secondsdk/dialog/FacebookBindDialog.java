/*
 * Lets a player link a Facebook account. The dialog shows the saved account and bind status, and
 * the bind button starts a Facebook login through ChannelManager. The resulting token and user id
 * are saved to preferences, then posted with other saved values and a salted digest to the bind
 * URL. Steps hand data to each other through PrefsUtil rather than fields, and getInstance keeps
 * one dialog per Activity.
 */
package com.obriBex.secondsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.PrefsUtil;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.network.ToastUtil;
import com.obriBex.secondsdk.pay.ChannelManager;
import com.obriBex.secondsdk.pay.SdkConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 绑定FB Dialog
 */
public class FacebookBindDialog extends Dialog implements View.OnClickListener {
    private final String logTag = SdkConstants.LOG_TAG;
    private Context appContext = null;
    private Activity activity = null;
    private String appId = SdkConfig.APP_ID;
    private String signSalt = SdkConfig.SIGN_SALT;
    private String channelId = SdkConfig.CHANNEL_ID;
    /**
     * Replaced whenever getInstance receives a different Activity, so one dialog is never reused
     * across activities.
     */
    private static FacebookBindDialog instance;
    private View rootView;
    private TextView accountView;
    private TextView statusView;
    private Button bindButton;
    private ChannelManager loginManager = ChannelManager.getInstance();
    /**
     * Filled by the login success callback. bindAccount reads its own inputs from preferences, not
     * from these fields.
     */
    String userId = "";
    String accessToken = "";
    String bindUrl = SdkConfig.BIND_URL;
    String mobile = "";
    String sdkUserId = "";
    String deviceId = "";
    /**
     * Rebuilt on each bindAccount call. postFields keeps insertion order, and fieldNames copies
     * its keys in that order.
     */
    Map<String, String> postFields;
    List<String> fieldNames;

    private FacebookBindDialog(Activity activity) {
        // 使用自定义主题
        super(activity, ResourceUtil.getStyleId(activity, StringCipher.decode("")));
        appContext = activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * Returns the cached dialog when it belongs to the same Activity, otherwise builds a new one.
     * The outside-touch setting is applied only when a new instance is made.
     */
    public static FacebookBindDialog getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new FacebookBindDialog(activity);
            //dialog正常状态下，点击 dialog 界面外面不会被取消
            instance.setCanceledOnTouchOutside(false);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before setContentView, as Android requires; requesting
        // it afterwards throws.
        super.onCreate(savedInstanceState);
        //设置窗口特征属性：无标题，全屏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The Activity's orientation string is compared with one fixed value, and any other value
        // takes the second layout.
        String orientation = ResourceUtil.getOrientation(activity);
        //载入布局文件
        if (StringCipher.decode("").equals(orientation)) {
            rootView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), StringCipher.decode("")), null);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), StringCipher.decode("")), null);
        }
        setContentView(rootView);
        //设置视图
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // Views are found by tag, not id, so the layout must carry these tags. A missing tag
        // yields null, and the listener registration below then throws.
        accountView = (TextView) rootView.findViewWithTag(StringCipher.decode(""));
        statusView = (TextView) rootView.findViewWithTag(StringCipher.decode(""));
        bindButton = (Button) rootView.findViewWithTag(StringCipher.decode(""));
        bindButton.setOnClickListener(this);
        // These two views share this class as listener, and onClick tells all three apart by tag.
        rootView.findViewWithTag(StringCipher.decode("")).setOnClickListener(this);
        rootView.findViewWithTag(StringCipher.decode("")).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        // Runs on every show, so the account and status are re-read from preferences each time.
        super.onStart();
        PrefsUtil.init(activity);
        String userAccount = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        if (!TextUtils.isEmpty(userAccount)) {
            accountView.setText(userAccount);
        }
        PrefsUtil.init(activity);
        String bindStatus = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        // One stored value gives the unbound look with a clickable button. Another gives the bound
        // look with the button disabled. Any other value leaves the views unchanged.
        if (bindStatus.equals(StringCipher.decode(""))) {
            statusView.setText(R.string.sdk_no_bind);
            bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
            bindButton.setText(R.string.sdk_bind);
            bindButton.setClickable(true);
        } else if (bindStatus.equals(StringCipher.decode(""))) {
            statusView.setText(R.string.sdk_has_bind);
            bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
            bindButton.setText(R.string.sdk_has_bind);
            bindButton.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals(StringCipher.decode(""))) {//绑定
            login();
        } else if (v.getTag().equals(StringCipher.decode(""))) {
            // This branch dismisses only while the Activity is alive, posting through
            // runOnUiThread. The close branch below dismisses directly.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        } else if (v.getTag().equals(StringCipher.decode(""))) {//关闭
            dismiss();
        }
    }

    /**
     * 调起 facebook sdk 登陆授权界面
     */
    public void login() {
        Logger.log(logTag, StringCipher.decode(""));
        // Results arrive later through the callback. Only onSuccess leads on to bindAccount;
        // cancel and error just log and leave the dialog open.
        loginManager.loginWithFacebook(bindButton, activity, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.log(logTag, StringCipher.decode(""));

                if (loginResult != null) {
                    // The token and id come from the current AccessToken, not from loginResult.
                    // They are saved to preferences before bindAccount is called.
                    AccessToken token = AccessToken.getCurrentAccessToken();
                    accessToken = token.getToken();
                    userId = token.getUserId();
                    PrefsUtil.init(activity);
                    PrefsUtil.put(activity, StringCipher.decode(""), accessToken);
                    PrefsUtil.init(activity);
                    PrefsUtil.put(activity, StringCipher.decode(""), userId);
                    //调起绑定接口
                    bindAccount();
                    Logger.log(logTag, StringCipher.decode("") + userId);
                    for (String s : loginResult.getRecentlyGrantedPermissions()) {
                        Logger.log(logTag, StringCipher.decode("") + s);
                    }
                }
            }

            @Override
            public void onCancel() {
                Logger.log(logTag, StringCipher.decode(""));
            }

            @Override
            public void onError(FacebookException error) {
                Logger.log(logTag, StringCipher.decode("") + error);
            }
        });
    }

    /**
     * 调用绑定FB接口
     */
    public void bindAccount() {
        // Every input is read fresh at call time. A missing preference key yields an empty string.
        PrefsUtil.init(activity);
        mobile = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        PrefsUtil.init(activity);
        sdkUserId = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        deviceId = Logger.getDeviceId(activity);
        PrefsUtil.init(activity);
        String openId = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        PrefsUtil.init(activity);
        String token = (String) PrefsUtil.get(activity, StringCipher.decode(""), "");
        deviceId = Logger.getDeviceId(activity);
        //按固定顺序组装参数
        postFields = new LinkedHashMap<>();
        // Insertion order here sets the order of the signed string. A field added here must also
        // be sent as a body parameter below.
        postFields.put(StringCipher.decode(""), channelId);
        postFields.put(StringCipher.decode(""), mobile);
        postFields.put(StringCipher.decode(""), appId);
        postFields.put(StringCipher.decode(""), deviceId);
        postFields.put(StringCipher.decode(""), openId);
        postFields.put(StringCipher.decode(""), token);
        postFields.put(StringCipher.decode(""), sdkUserId);
        fieldNames = new ArrayList<String>();
        for (String key : postFields.keySet()) {
            fieldNames.add(key);
        }
        //拼接参数字符串
        StringBuffer sbCodeHead = new StringBuffer();
        // Each field adds name, separator, value and separator. For example, a=1 then b=2 gives a,
        // sep, 1, sep, b, sep, 2, sep, and the salt is appended before hashing.
        for (int i = 0; i < fieldNames.size(); i++) {
            String name = fieldNames.get(i);
            String value = postFields.get(name);
            sbCodeHead.append(name + StringCipher.decode("") + value + StringCipher.decode(""));
        }
        String code = sbCodeHead.toString();
        // The sign parameter is the only body field not also in postFields.
        String sign = ResourceUtil.digest(code + signSalt);
        //请求绑定接口
        RequestParams rp = new RequestParams(bindUrl);
        rp.addHeader(StringCipher.decode(""), StringCipher.decode(""));
        rp.addBodyParameter(StringCipher.decode(""), channelId);
        rp.addBodyParameter(StringCipher.decode(""), mobile);
        rp.addBodyParameter(StringCipher.decode(""), appId);
        rp.addBodyParameter(StringCipher.decode(""), deviceId);
        rp.addBodyParameter(StringCipher.decode(""), openId);
        rp.addBodyParameter(StringCipher.decode(""), token);
        rp.addBodyParameter(StringCipher.decode(""), sdkUserId);
        rp.addBodyParameter(StringCipher.decode(""), sign);
        // The post is asynchronous: bindAccount returns at once, and the outcome is handled only
        // in this callback.
        x.http().post(rp, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Logger.log(logTag, StringCipher.decode("") + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // The value is cast straight to Integer. A non-JSON body, a missing key or a
                    // non-integer value throws, and the catch below reports a network failure.
                    int code = (Integer) json.get(StringCipher.decode(""));
                    Logger.log(logTag, StringCipher.decode("") + code);
                    // On code 0, the handler stores a value in preferences and closes the dialog
                    // on the UI thread if the Activity is still running. The success toast shows
                    // either way.
                    if (code == 0) {
                        // 绑定成功，写入sp
                        PrefsUtil.init(activity);
                        PrefsUtil.put(activity, StringCipher.decode(""), StringCipher.decode(""));
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        }
                        ToastUtil.show(activity, R.string.sdk_FBBindSuccess);
                    } else if (code == 100103) {//账号不存在
                        ToastUtil.show(activity, R.string.code100103_sdk_user_dot_exist);
                    } else if (code == 100104) {//该账号已绑定FB
                        Logger.log(logTag, StringCipher.decode(""));
                        Logger.showMessage(activity, R.string.code100104_sdk_user_isBindFB);
                    } else if (code == 100105) {//绑定失败
                        Logger.log(logTag, StringCipher.decode(""));
                        ToastUtil.show(activity, R.string.code100105_sdk_user_bindFBfaile);
                    } else if (code == 100106) {//无效的FBID
                        ToastUtil.show(activity, R.string.code100106_sdk_user_invalidFB);
                        Logger.log(logTag, StringCipher.decode(""));
                    } else if (code == 100107) {//该FBID已绑定其它账号
                        Logger.log(logTag, StringCipher.decode(""));
                        ToastUtil.show(activity, R.string.code100107_sdk_user_FBIDHasBind);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log(logTag, StringCipher.decode(""));
                    ToastUtil.show(activity, R.string.sdk_network_fail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.log(logTag, StringCipher.decode("") + ex.toString());
                ToastUtil.show(activity, R.string.sdk_network_fail);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
