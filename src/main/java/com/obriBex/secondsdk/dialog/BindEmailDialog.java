/*
 * Collects an email and a password entered twice, validates them locally, then posts a signed bind
 * request with xUtils and reports the server's answer through toasts. getInstance keeps one
 * instance per Activity; its app id, channel, sign key and bind URL are copied from SdkConfig at
 * construction. onCreate inflates one of two layouts and finds views by tag, and onStart refreshes
 * the title and account text from PrefsUtil on every show. submitBind reads the stored user id and
 * token, signs the ordered parameters, and sends them with the signature. A zero error code closes
 * this dialog and the shown AccountInfoDialog.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.PrefsUtil;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.network.ToastUtil;
import com.obriBex.secondsdk.network.ValidateUtil;
import com.obriBex.secondsdk.manager.SdkManager;
import com.obriBex.secondsdk.pay.SdkConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindEmailDialog extends Dialog implements View.OnClickListener {

    /**
     * Unlike AccountInfoDialog, dismiss here does not reset this field. Reopening on the same
     * Activity therefore reuses the same Dialog with its already-inflated views, which onStart
     * then refreshes.
     */
    private static BindEmailDialog instance;

    /**
     * log tag
     */
    private final String logTag=SdkConstants.LOG_TAG;

    private EditText emailInput;
    private EditText pwdInput;
    private EditText confirmPwdInput;

    private Button submitButton;

    private ImageView clearEmailView;
    private ImageView pwdToggleView;
    private ImageView confirmToggleView;

    private TextView titleView;
    private TextView accountView;

    /**
     * 当前Dialog的Content
     */
    private View contentView;

    private Context appContext = null;
    private Activity activity = null;

    /**
     * The config values are copied once in the constructor, so later changes to SdkConfig only
     * reach a newly built instance. deviceId is filled in on each submit.
     */
    String deviceId="";
    String appId ="";
    String channelId ="";
    String signKey ="";
    String requestUrl ="";

    /**
     * Both are rebuilt on every submit. params is a LinkedHashMap so that its keys iterate in
     * insertion order, which the signature depends on.
     */
    Map<String,String> params;
    List<String> paramKeys;

    /**
     * 指定构造函数
     */
    private BindEmailDialog(Activity activity) {

        // The theme is resolved by name through ResourceUtil.
        super(activity, ResourceUtil.getStyleId(activity, StringCipher.decrypt("")));

        this.appContext = activity.getApplicationContext();
        this.activity = activity;

        this.appId=SdkConfig.appId;
        this.channelId =SdkConfig.channelId;
        this.signKey =SdkConfig.signKey;
        this.requestUrl =SdkConfig.bindUrl;

    }

    public static BindEmailDialog getInstance(Activity activity) {

        if (BindEmailDialog.instance == null || BindEmailDialog.instance.activity != activity) {

            BindEmailDialog.instance = new BindEmailDialog(activity);
            // Applied only when a new instance is created, so touches outside the dialog never
            // close it.
            BindEmailDialog.instance.setCanceledOnTouchOutside(false);
        }

        return BindEmailDialog.instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fullscreen flag set after the no-title request and before any content is added.
        getWindow().setFlags(

                WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // 加载布局资源文件
        String renderMode = ResourceUtil.getLayoutMode(this.activity);

        // One of two layout resources is inflated depending on the mode string ResourceUtil
        // returns for the Activity.
        if (StringCipher.decrypt("").equals(renderMode)) {

            this.contentView = LayoutInflater.from(this.getContext())
                    .inflate(
                            ResourceUtil.getLayoutId(this.getContext(), StringCipher.decrypt("")),
                            null
                    );
        }
        else {

            this.contentView = LayoutInflater.from(this.getContext())
                    .inflate(
                            ResourceUtil.getLayoutId(this.getContext(), StringCipher.decrypt("")),
                            null
                    );
        }

        setContentView(this.contentView);

        getWindow().setLayout(

                WindowManager.LayoutParams.MATCH_PARENT,

                WindowManager.LayoutParams.MATCH_PARENT
        );


        // Every view is found by tag, and both layouts must provide each tag for the casts and
        // listener calls to succeed.
        this.emailInput = (EditText) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        this.emailInput.setOnClickListener(this);

        this.pwdInput = (EditText) this.contentView.findViewWithTag(StringCipher.decrypt(""));

        this.confirmPwdInput = (EditText) this.contentView.findViewWithTag(StringCipher.decrypt(""));

        this.titleView = (TextView) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        this.accountView = (TextView) this.contentView.findViewWithTag(StringCipher.decrypt(""));

        this.submitButton = (Button) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        this.submitButton.setOnClickListener(this);

        View closeButton = this.contentView.findViewWithTag(StringCipher.decrypt(""));
        closeButton.setOnClickListener(this);

        this.clearEmailView = (ImageView) this.contentView.findViewWithTag(StringCipher.decrypt(""));

        this.pwdToggleView = (ImageView) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        // Both visibility toggles route through onClick, which picks the matching field by tag.
        this.pwdToggleView.setOnClickListener(this);

        this.confirmToggleView = (ImageView) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        this.confirmToggleView.setOnClickListener(this);

        View backButton = this.contentView.findViewWithTag(StringCipher.decrypt(""));
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 获取数据存储中的用户名信息
        PrefsUtil.init(this.activity);
        // Re-read on every show. Missing keys come back as the empty-string default.
        String userName=(String) PrefsUtil.get(this.activity, StringCipher.decrypt(""), "");
        PrefsUtil.init(this.activity);
        String accountType = (String) PrefsUtil.get(this.activity, StringCipher.decrypt(""), "");
        PrefsUtil.init(this.activity);
        String bindState = (String) PrefsUtil.get(this.activity, StringCipher.decrypt(""), "");

        // The title is chosen by stored account type. An unmatched type leaves the layout's title
        // in place.
        if(accountType.equals(StringCipher.decrypt(""))){
            this.titleView.setText(R.string.sdk_account_guest_text);
        }else if(accountType.equals(StringCipher.decrypt(""))){
            this.titleView.setText(R.string.sdk_account_90_text);
        }else if(accountType.equals(StringCipher.decrypt(""))){
            this.titleView.setText(R.string.sdk_account_FB_text);
        }

        this.accountView.setText(userName);

        // When the bind state equals the compared value or is empty, the email field is cleared
        // and enabled and the submit button restored to its active look. Otherwise the views keep
        // the state they had, including text typed on an earlier show.
        if(bindState.equals(StringCipher.decrypt("")) || TextUtils.isEmpty(bindState)) {

            this.emailInput.setText("");
            this.emailInput.setEnabled(true);
            this.emailInput.setFocusable(true);

            this.submitButton.setBackgroundResource(R.drawable.sdk_button_selector);
            this.submitButton.setText(R.string.sdk_user_bind);
            this.submitButton.setClickable(true);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {

        /* ********************************
         * 点击绑定按钮
         ******************================*/
        if (view.getTag().equals(StringCipher.decrypt(""))) {

            // Checks run in a fixed order: email format, then password format, then match, and
            // only the first failure is reported. For example, a bad email together with
            // mismatched passwords shows only the email toast.
            String email = this.emailInput.getText().toString();
            String password = this.pwdInput.getText().toString();
            String password2 = this.confirmPwdInput.getText().toString();

            // 验证邮箱
            boolean emailResult = ValidateUtil.isEmail(email);
            // 验证密码
            boolean passwordResult = ValidateUtil.isPassword(password);
            // Exact, case-sensitive comparison of the two password fields.
            boolean password2Result = password.equals(password2);
            if (emailResult && passwordResult && password2Result) {
                submitBind(email, password);
            }else if (!emailResult ) {
                ToastUtil.show(this.appContext, R.string.sdk_text_email_error);
            }else if (!passwordResult) {
                ToastUtil.show(this.appContext, R.string.register_user_pwd_error);
            }else if (!password2Result) {
                ToastUtil.show(this.appContext, R.string.text_confirm_password_error);
            }
        }
        /* ************************
         * 点击返回按钮
         ***********************=== */
        else if (view.getTag().equals(StringCipher.decrypt(""))) {

            // Back closes only this dialog, leaving the account info dialog beneath it.
            this.dismiss();
        }
        /* *********************************
         * 点击关闭按钮
         ******************================*/
        else if (view.getTag().equals(StringCipher.decrypt(""))) {

            // 同时关闭账号信息界面
            AccountInfoDialog.getInstance(this.activity).dismiss();
            // The info dialog is closed through its getInstance, whose dismiss also clears its
            // shared instance, and then this dialog closes.
            this.dismiss();
        }
        /* *********************************
         * 清除输入框
         ******************================*/
        else if (view.getTag().equals(StringCipher.decrypt(""))) {

            // Clearing the field and toggling visibility are both delegated to SdkManager with the
            // field and its icon view.
            SdkManager.getInstance().bindClearButton(this.activity, this.emailInput, this.clearEmailView);
        }
        /* *****************************
         * 点击视图切换密码是否可见
         **************************** */
        else if (view.getTag().equals(StringCipher.decrypt(""))) {

            SdkManager.getInstance().togglePasswordVisibility(this.activity, this.pwdInput, this.pwdToggleView);
        }
        else if (view.getTag().equals(StringCipher.decrypt(""))) {

            SdkManager.getInstance().togglePasswordVisibility(this.activity, this.confirmPwdInput, this.confirmToggleView);
        }
    }

    /**
     * Builds, signs and posts the bind request. The password is passed through Logger.encrypt with
     * SdkConstants.ENCRYPT_KEY and then through Logger.encode, and only that result is signed and
     * sent.
     */
    private void submitBind(final String email, String password) {
        deviceId=Logger.getDeviceId(activity);

        PrefsUtil.init(this.appContext);
        // User id and token are read through the application context. Missing values become empty
        // strings and are still sent.
        String sdkUserId=(String)PrefsUtil.get(this.appContext, StringCipher.decrypt(""),"");
        PrefsUtil.init(this.appContext);
        String sdkToken=(String)PrefsUtil.get(this.appContext, StringCipher.decrypt(""),"");

        String encryptionResult=Logger.encrypt(password, SdkConstants.ENCRYPT_KEY);
        String pwd=Logger.encode(encryptionResult);

        // Insertion order fixes the signed order: channelId, sdkUserId, appId, deviceId, sdkToken,
        // email, pwd. Reordering these puts changes the signature.
        params=new LinkedHashMap<String,String>();
        params.put(StringCipher.decrypt(""),channelId);
        params.put(StringCipher.decrypt(""),sdkUserId);
        params.put(StringCipher.decrypt(""), appId);
        params.put(StringCipher.decrypt(""), deviceId);
        params.put(StringCipher.decrypt(""),sdkToken);
        params.put(StringCipher.decrypt(""),email);
        params.put(StringCipher.decrypt(""), pwd);

        // Copies the key set into a list in the same iteration order so the loop below can index
        // it.
        paramKeys = new ArrayList<String>();
        for (String key : params.keySet()) {
            paramKeys.add(key);
        }

        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String paramKey = paramKeys.get(i);
            String paramValue = params.get(paramKey);
            // Each pair is appended as key, separator, value and terminator, so three pairs
            // produce k1 s v1 t k2 s v2 t k3 s v3 t.
            String param = paramKey + StringCipher.decrypt("")+ paramValue + StringCipher.decrypt("");
            buffer.append(param);
        }

        // The sign key is appended after the last pair before ResourceUtil.sign runs. The receiver
        // has to rebuild the same string in the same order for the signature to match.
        String sign = ResourceUtil.sign(buffer.toString() + signKey);
        Logger.log(this.logTag, StringCipher.decrypt("")+requestUrl);

        // One header is set, then the same seven values go out as body fields, with the signature
        // as the eighth.
        RequestParams requestParams = new RequestParams(requestUrl);
        requestParams.addHeader(StringCipher.decrypt(""), StringCipher.decrypt(""));
        requestParams.addBodyParameter(StringCipher.decrypt(""), channelId);
        requestParams.addBodyParameter(StringCipher.decrypt(""), sdkUserId);
        requestParams.addBodyParameter(StringCipher.decrypt(""), appId);
        requestParams.addBodyParameter(StringCipher.decrypt(""), deviceId);
        requestParams.addBodyParameter(StringCipher.decrypt(""), sdkToken);
        requestParams.addBodyParameter(StringCipher.decrypt(""), email);
        requestParams.addBodyParameter(StringCipher.decrypt(""), pwd);
        requestParams.addBodyParameter(StringCipher.decrypt(""), sign);

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Logger.log(logTag, StringCipher.decrypt("")+result);
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // A missing field or a non-integer value throws here, and the catch block
                    // below handles it.
                    int error = (int) jsonObject.get(StringCipher.decrypt(""));

                    Logger.log(logTag, StringCipher.decrypt("")+jsonObject.toString());

                    if(error==0){

                        // Both dialogs are closed only when the info dialog is showing. The
                        // success toast is shown either way.
                        if (AccountInfoDialog.getInstance(activity) != null) {
                            if(AccountInfoDialog.getInstance(activity).isShowing()){
                                dismiss();
                                AccountInfoDialog.getInstance(activity).dismiss();
                            }
                        }

                        ToastUtil.show(appContext, R.string.user_name_bindSuccess);
                    }if (error == 100103) {
                        // Each listed code has its own toast. Any other code shows nothing.
                        ToastUtil.show(appContext, R.string.code100103_sdk_user_dot_exist);
                    }else if(error==100212){
                        ToastUtil.show(appContext, R.string.code100212_user_name_hasbind);
                    }else if(error==100213){
                        ToastUtil.show(appContext, R.string.code100213_email_error);
                    }

                } catch (Exception e) {
                    // Parse failures only print a stack trace, so the user sees no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network errors are only logged. The dialog stays open with its input, so the
                // user can submit again.
                Logger.log(logTag, StringCipher.decrypt("")+ex.toString());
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

        // Only delegates to Dialog.dismiss. The shared instance is kept for reuse.
        super.dismiss();
    }
}
