/*
 * Shows a modal account-and-password dialog, hashes the password, signs the request and posts it
 * to SdkConfig.loginUrl with xUtils. A getInstance singleton keeps one dialog per activity until
 * dismiss clears it. The submit button calls login with the listener given at creation, and the
 * register button opens RegisterDialog with that same listener. On a zero server code, the login
 * fields are copied into SdkLogincallBack's static fields, the event tracker is told, the listener
 * gets code 1 and the dialog closes. Every failure reports -1.
 */
package com.obriBex.secondsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obriBex.secondsdk.Javabean.SdkLogincallBack;
import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.listener.SDKLoginListener;
import com.obriBex.secondsdk.network.EventTracker;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.network.ToastUtil;
import com.obriBex.secondsdk.pay.SdkConfig;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 登录窗口：账号密码登录，可转到注册
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    /**
     * Cleared by dismiss, so a dialog that closed after login is rebuilt on the next request.
     */
    private static LoginDialog instance;
    private final String logTag = SdkConstants.LOG_TAG;
    private Activity activity;
    private SDKLoginListener listener;
    private EditText accountEditText;
    private EditText passwordEditText;

    private LoginDialog(Activity activity, SDKLoginListener listener) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.listener = listener;
    }

    public static LoginDialog getInstance(Activity activity, SDKLoginListener listener) {
        // A cached dialog is reused only for the same activity; in that case the listener argument
        // is ignored and the first listener stays in use.
        if (instance == null || instance.activity != activity) {
            instance = new LoginDialog(activity, listener);
            // Neither back nor an outside touch closes it; in this class it closes only through
            // dismiss after a successful login.
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        }
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_login_dialog);
        accountEditText = (EditText) findViewById(R.id.login_account);
        passwordEditText = (EditText) findViewById(R.id.login_password);
        findViewById(R.id.login_submit).setOnClickListener(this);
        findViewById(R.id.login_register).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_submit) {
            // Text is read at click time and passed on as it is, blank or not.
            login(accountEditText.getText().toString(), passwordEditText.getText().toString(), listener);
        } else if (v.getId() == R.id.login_register) {
            RegisterDialog.getInstance(activity, listener).show();
        }
    }

    /**
     * 以账号密码登录，密码与注册时一样加盐后取 MD5
     */
    public void login(final String account, String password, final SDKLoginListener loginListener) {
        // Encrypts with PASSWORD_SALT as the AES key, encodes as Base64, then takes the
        // 32-character lowercase MD5; the method comment says registration builds its value the
        // same way.
        String pwd = Logger.md5(Logger.encryptWithSalt(password, SdkConstants.PASSWORD_SALT));
        String deviceId = Logger.getDeviceId(activity);
        // MD5 over account, hashed password, game id, channel id, device id and sign key, joined
        // with no separators; whoever checks the sign must concatenate in this exact order.
        String sign = ResourceUtil.sign(account + pwd + SdkConfig.GAME_ID + SdkConfig.CHANNEL_ID + deviceId + SdkConfig.SIGN_KEY);

        RequestParams request = new RequestParams(SdkConfig.loginUrl);
        request.addBodyParameter("account", account);
        request.addBodyParameter("password", pwd);
        request.addBodyParameter("gameId", SdkConfig.GAME_ID);
        request.addBodyParameter("channelId", SdkConfig.CHANNEL_ID);
        request.addBodyParameter("deviceId", deviceId);
        request.addBodyParameter("sign", sign);
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.log(logTag, "login: " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 0 counts as success. A missing field makes getString throw, which
                    // lands in the catch and reports failure with the raw body.
                    if (json.getInt("code") == 0) {
                        JSONObject data = json.getJSONObject("data");
                        SdkLogincallBack callBack = new SdkLogincallBack();
                        // Values go into static fields, so callers read them through the class, as
                        // the launcher does, rather than through callBack.
                        SdkLogincallBack.uid = data.getString("uid");
                        SdkLogincallBack.username = data.getString("username");
                        SdkLogincallBack.gameSign = data.getString("sign");
                        SdkLogincallBack.loginTime = data.getString("loginTime");
                        EventTracker.getInstance().onEventLogin(SdkLogincallBack.uid);
                        // Success is reported as 1, not the server's 0, and the listener runs
                        // before the dialog closes.
                        loginListener.onSuccess(1, callBack);
                        dismiss();
                    } else {
                        ToastUtil.showToast(activity, R.string.sdk_login_fail);
                        loginListener.onFail(-1, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginListener.onFail(-1, result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport failure gives the toast and the exception text; cancellation below
                // reports nothing to the listener.
                ToastUtil.showToast(activity, R.string.sdk_network_fail);
                loginListener.onFail(-1, ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Lets getInstance build a fresh dialog, and so take a new listener, next time.
        instance = null;
    }
}
