/*
 * Shows the signed-in account's details in a full-screen dialog and routes its buttons to
 * BindEmailDialog, FacebookBindDialog, ChangePwdActivity, or a confirmed switch to LoginDialog.
 * getInstance keeps one static instance per Activity. onCreate inflates one of two layouts and
 * finds its views by tag. onStart re-reads account type, bind state, email and two names from
 * PrefsUtil every time the dialog is shown, then sets the labels and the bind button's look.
 * onClick reuses the fields that onStart filled, and dismiss clears the static instance so the
 * next getInstance builds a fresh dialog.
 */
package com.obriBex.secondsdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obriBex.secondsdk.ChangePwdActivity;
import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.listener.SDKLoginListener;
import com.obriBex.secondsdk.network.Logger;
import com.obriBex.secondsdk.network.PrefsUtil;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.pay.SdkConfig;

public class AccountInfoDialog extends Dialog implements View.OnClickListener {

    /**
     * The single shared dialog. getInstance replaces it when called with a different Activity, and
     * dismiss sets it back to null.
     */
    private static AccountInfoDialog instance;

    /**
     * appContext is used for the bind-state preference and for string lookups. activity is used
     * for the other preferences, the layout mode, starting screens, and the identity check in
     * getInstance.
     */
    private Context appContext = null;
    private Activity activity = null;

    /** 当前Dialog的Content */
    private View contentView;

    /** log tag */
    private final String logTag = SdkConstants.LOG_TAG;

    /**
     * Its text, background and clickability are set in onStart from the account type and bind
     * status, not fixed by the layout.
     */
    private TextView bindButton;
    private TextView accountTypeView;
    private TextView accountValueView;

    /**
     * These three are filled in onStart and read again in onClick to choose which bind dialog to
     * open. Each PrefsUtil.get call passes an empty string as its default.
     */
    private String emailAddress;
    private String accountType;
    private String bindState;

    /**
     * The primary and secondary name views show two stored names. Each matching hint view is
     * hidden when its name is empty.
     */
    private TextView secondaryNameView;
    private TextView primaryNameView;
    private TextView primaryHintView;
    private TextView secondaryHintView;

    /**
     * Set only by the two-argument constructor and handed to LoginDialog when a switch is
     * confirmed, so an instance built through the one-argument getInstance passes null.
     */
    private SDKLoginListener loginListener;

    /**
     * 指定构造函数
     */
    private AccountInfoDialog(Activity activity) {

        // The dialog theme is resolved by name through ResourceUtil rather than through a
        // generated R id.
        super(activity, ResourceUtil.getStyleId(activity, StringCipher.decrypt("")));

        appContext = activity.getApplicationContext();
        this.activity = activity;
    }

    private AccountInfoDialog(Activity activity, SDKLoginListener listener) {

        super(activity, ResourceUtil.getStyleId(activity, StringCipher.decrypt("")));

        appContext = activity.getApplicationContext();
        this.activity = activity;
        this.loginListener = listener;
    }

    /**
     * Returns the existing instance only when it was built for this same Activity object, compared
     * by reference. Any other Activity gets a new dialog bound to its own window.
     */
    public static AccountInfoDialog getInstance(Activity activity) {

        if (AccountInfoDialog.instance == null || AccountInfoDialog.instance.activity != activity) {

            AccountInfoDialog.instance = new AccountInfoDialog(activity);
        }

        return AccountInfoDialog.instance;
    }

    /**
     * When an instance for this Activity already exists it is returned unchanged, so the listener
     * argument only takes effect when a new instance is created.
     */
    public static AccountInfoDialog getInstance(Activity activity, SDKLoginListener listener) {

        if (AccountInfoDialog.instance == null || AccountInfoDialog.instance.activity != activity) {

            AccountInfoDialog.instance = new AccountInfoDialog(activity, listener);
        }

        return AccountInfoDialog.instance;
    }

    /**
     * 该Dialog被首次创建的时候会调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above has to come before setContentView, because Android rejects
        // window features requested after content is added. FLAG_FULLSCREEN hides the status bar
        // while the dialog is shown.
        getWindow().setFlags(

                WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // 加载布局资源文件
        String renderMode = ResourceUtil.getLayoutMode(activity);

        // ResourceUtil reports a mode string for the Activity, and one of two layout resources is
        // inflated depending on whether it matches.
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

        // Called after setContentView so the dialog window stretches to fill the screen instead of
        // wrapping its content.
        getWindow().setLayout(

                WindowManager.LayoutParams.MATCH_PARENT,

                WindowManager.LayoutParams.MATCH_PARENT
        );

        // Views are located by tag, not by id. Both layouts must contain every tag used here,
        // because a missing tag yields null and the following setOnClickListener call throws a
        // NullPointerException.
        this.bindButton = (TextView) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        // This dialog is the click listener for four views, and onClick tells them apart by
        // comparing tags.
        this.bindButton.setOnClickListener(this);

        View modifyButton = this.contentView.findViewWithTag(StringCipher.decrypt(""));
        modifyButton.setOnClickListener(this);

        View switchAccountButton = this.contentView.findViewWithTag(StringCipher.decrypt(""));
        switchAccountButton.setOnClickListener(this);

        this.accountTypeView = (TextView) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        this.accountValueView = (TextView) this.contentView.findViewWithTag(StringCipher.decrypt(""));

        View closeButton = this.contentView.findViewWithTag(StringCipher.decrypt(""));
        closeButton.setOnClickListener(this);

        this.secondaryNameView = (TextView) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        this.primaryNameView = (TextView) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        this.secondaryHintView = (TextView) this.contentView.findViewWithTag(StringCipher.decrypt(""));
        this.primaryHintView = (TextView) this.contentView.findViewWithTag(StringCipher.decrypt(""));
    }

    /**
     * 该Dialog显示时会调用
     */
    @Override
    protected void onStart() {
        // Runs on every show(), so the labels reflect the preferences as they stand at that
        // moment, for example after a bind finished in another dialog.
        super.onStart();

        // 获取数据缓存
        PrefsUtil.init(this.activity);


        // PrefsUtil.init is called before each read, with the Activity for most keys and with the
        // application context for the bind state.
        String accountValue = (String) PrefsUtil.get(this.activity, StringCipher.decrypt(""), "");

        PrefsUtil.init(this.activity);

        this.accountType = (String) PrefsUtil.get(this.activity, StringCipher.decrypt(""), "");

        PrefsUtil.init(this.appContext);

        this.bindState = (String) PrefsUtil.get(this.appContext, StringCipher.decrypt(""), "");

        PrefsUtil.init(this.activity);

        this.emailAddress = (String) PrefsUtil.get(this.activity, StringCipher.decrypt(""), "");

        PrefsUtil.init(this.activity);

        String primaryName = (String) PrefsUtil.get(this.activity, StringCipher.decrypt(""), "");

        PrefsUtil.init(this.activity);

        String secondaryName = (String) PrefsUtil.get(this.activity, StringCipher.decrypt(""), "");

        // 显示已经登录的用户名
        if (this.accountType.equals(StringCipher.decrypt(""))) {

            // Each of the three account types gets its own label. The first and third types
            // display the stored account value, and the second displays the stored email. An
            // unmatched type leaves both views with the layout's text.
            this.accountTypeView.setText(R.string.sdk_account_guest_text);
            this.accountValueView.setText(accountValue);
        }
        else if (this.accountType.equals(StringCipher.decrypt(""))) {

            this.accountTypeView.setText(R.string.sdk_account_90_text);
            this.accountValueView.setText(this.emailAddress);
        }
        else if (this.accountType.equals(StringCipher.decrypt(""))) {

            this.accountTypeView.setText(R.string.sdk_account_FB_text);
            this.accountValueView.setText(accountValue);
        }

        if (TextUtils.isEmpty(primaryName)) {

            // INVISIBLE keeps the hint's space in the layout, so the surrounding rows do not shift
            // when a name is missing.
            this.primaryHintView.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(secondaryName)) {

            this.secondaryHintView.setVisibility(View.INVISIBLE);
        }

        Logger.log(this.logTag, StringCipher.decrypt("") + primaryName);
        Logger.log(this.logTag, StringCipher.decrypt("") + secondaryName);

        this.secondaryNameView.setText(secondaryName);
        this.primaryNameView.setText(primaryName);

        PrefsUtil.init(this.activity);

        String markGuestEmail = (String) PrefsUtil.get(this.activity, StringCipher.decrypt(""), "");

        Logger.log(this.logTag, StringCipher.decrypt("") + markGuestEmail);

        // 根据账号类型和绑定状态设置绑定按钮
        if (this.accountType.equals(StringCipher.decrypt("")) && TextUtils.isEmpty(markGuestEmail)) {

            // The three checks that follow run in order, and a later match overwrites an earlier
            // one. If none match, the button keeps its layout look. In this first pair, an empty
            // stored marker leaves the button as an active bind button. A non-empty marker
            // switches it to the plain background with the bound label and turns clicks off.
            bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
            bindButton.setText(R.string.sdk_account_bind);
            bindButton.setClickable(true);
        }
        else if (this.accountType.equals(StringCipher.decrypt("")) && !TextUtils.isEmpty(markGuestEmail)) {

            bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
            bindButton.setText(R.string.sdk_has_bind);
            bindButton.setClickable(false);
        }

        if (this.accountType.equals(StringCipher.decrypt("")) && this.bindState.equals(StringCipher.decrypt(""))) {

            // This pair decides from the stored bind state instead of the marker, for the type
            // being compared.
            bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
            bindButton.setText(R.string.sdk_account_bind);
            bindButton.setClickable(true);
        }
        else if (this.accountType.equals(StringCipher.decrypt("")) && this.bindState.equals(StringCipher.decrypt(""))) {

            bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
            bindButton.setText(R.string.sdk_has_bind);
            bindButton.setClickable(false);
        }

        if (this.accountType.equals(StringCipher.decrypt(""))) {

            // The bound look requires both conditions together: the bind state differs from the
            // compared value, and the marker is non-empty. Any other combination re-enables
            // binding.
            if (!this.bindState.equals(StringCipher.decrypt("")) && !TextUtils.isEmpty(markGuestEmail)) {

                bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
                bindButton.setText(R.string.sdk_has_bind);
                bindButton.setClickable(false);
            }
            else {

                bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
                bindButton.setText(R.string.sdk_account_bind);
                bindButton.setClickable(true);
            }

        }

    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {

        /* ***************************
         * 点击绑定/已绑定按钮
         ************************** */
        if (view.getTag().equals(StringCipher.decrypt(""))) {

            // Tapping bind opens BindEmailDialog when the cached email is empty and
            // FacebookBindDialog when it is not, for the matching account types. The decisions use
            // the values onStart cached, not fresh preference reads.
            if (this.accountType.equals(StringCipher.decrypt("")) && TextUtils.isEmpty(this.emailAddress)) {

                BindEmailDialog.getInstance(this.activity).show();
            }
            else if (this.accountType.equals(StringCipher.decrypt("")) && !TextUtils.isEmpty(this.emailAddress)) {

                FacebookBindDialog.getInstance(this.activity).show();
            }

            if (this.accountType.equals(StringCipher.decrypt("")) && TextUtils.isEmpty(this.emailAddress)) {

                BindEmailDialog.getInstance(this.activity).show();
            }

            if (this.accountType.equals(StringCipher.decrypt("")) && this.bindState.equals(StringCipher.decrypt(""))) {

                FacebookBindDialog.getInstance(this.activity).show();
            }

        }
        /* ***********************
         * 修改密码
         ********************** */
        else if (view.getTag().equals(StringCipher.decrypt(""))) {

            this.openChangePassword();
        }
        /* ***************************
         * 切换账号
         ************************** */
        else if (view.getTag().equals(StringCipher.decrypt(""))) {

            // Switching accounts is not done directly; it waits for the confirmation in
            // showSwitchAccountConfirm.
            this.showSwitchAccountConfirm();
        }
        /* ************************
         * 关闭窗口
         ***********************=== */
        else if (view.getTag().equals(StringCipher.decrypt(""))) {

            // Goes through the overridden dismiss, which also clears the shared instance.
            this.dismiss();
        }
    }

    /**
     * 弹框二次确认切换账号操作
     */
    private void showSwitchAccountConfirm() {

        // The strings come from the application context. The builder takes the Activity because an
        // AlertDialog needs an Activity window to attach to.
        String confirmText = this.appContext.getString(R.string.sdk_confirm);
        String cancelText = this.appContext.getString(R.string.sdk_cancel);

        // 配置并显示提示弹框
        AlertDialog confirmDialog = new AlertDialog.Builder(this.activity).create();
        confirmDialog.setTitle(R.string.sdk_account_tips2);
        // Both buttons share confirmListener, which tells them apart by the which value.
        confirmDialog.setButton(confirmText, this.confirmListener);
        confirmDialog.setButton2(cancelText, this.confirmListener);

        confirmDialog.show();
    }

    /**
     * 弹框点击事件，实现切换账户操作
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {

                // BUTTON1 is the button added with setButton. It shows LoginDialog with the stored
                // listener, then closes this dialog, which also resets the shared instance.
                // BUTTON2 does nothing extra, since the alert closes itself when a button is
                // pressed.
                case DialogInterface.BUTTON1:

                    /* ******************************************
                    * 切换账号
                    ******************************************* */
                    LoginDialog.getInstance(activity, loginListener).show();
                    AccountInfoDialog.this.dismiss();

                    break;
                case DialogInterface.BUTTON2:

                    break;
            }
        }
    };


    /**
     * 打开修改密码界面
     */
    private void openChangePassword() {

        // 获取更改密码的地址
        String url = SdkConfig.changePwdUrl;

        // Started from the Activity context, so no new-task flag is needed. The URL comes from
        // SdkConfig.changePwdUrl, and the extra key must match the one ChangePwdActivity reads.
        Intent intent = new Intent(activity, ChangePwdActivity.class);

        // 传递参数
        intent.putExtra(StringCipher.decrypt(""), url);

        this.activity.startActivity(intent);
    }

    @Override
    public void dismiss() {

        // 对实例进行重置
        if (AccountInfoDialog.instance != null) {

            // Clearing the static reference releases the hold on the Activity and forces the next
            // getInstance to build a new dialog.
            AccountInfoDialog.instance = null;
        }

        super.dismiss();
    }

    private void contentDispose() {
    }
}
