/*
 * Shows a non-cancellable agreement dialog with a checkbox, a link that opens a web page, and
 * confirm and cancel buttons, and reports the user's choice to a BaseListener. Confirming while
 * the box is checked reports success, stores a true flag in preferences and closes the dialog.
 * Cancelling, or confirming with the box unchecked, shows a toast and reports failure but leaves
 * the dialog open. As with the register dialog, one static instance is kept per activity.
 */
package com.obriBex.secondsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obriBex.secondsdk.ChangePwdActivity;
import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;
import com.obriBex.secondsdk.listener.BaseListener;
import com.obriBex.secondsdk.network.PrefsUtil;
import com.obriBex.secondsdk.network.ResourceUtil;
import com.obriBex.secondsdk.network.SdkConstants;
import com.obriBex.secondsdk.network.ToastUtil;
import com.obriBex.secondsdk.pay.SdkConfig;

public class UserAgreementDialog extends Dialog implements View.OnClickListener {
    private UserAgreementDialog(Activity activity, BaseListener listener) {
        super(activity, ResourceUtil.getStyleId(activity, StringCipher.decode("")));
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Reuses the cached dialog only for the same activity; a new one ignores back presses and
     * outside touches, and the listener is kept from whichever call built it.
     */
    public static UserAgreementDialog getInstance(Activity activity, BaseListener listener) {
        if (instance == null || instance.activity != activity) {
            instance = new UserAgreementDialog(activity, listener);
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        }
        return instance;
    }

    private final String appName = SdkConstants.APP_KEY;
    private static UserAgreementDialog instance;
    private Activity activity = null;
    CheckBox agreeCheckBox;
    private Button confirmButton;
    private Button cancelButton;
    private BaseListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getContext()).inflate(ResourceUtil.getLayoutId(getContext(), StringCipher.decode("")), null);
        setContentView(contentView, new LinearLayout.LayoutParams(ResourceUtil.getDimenPx(getContext(), StringCipher.decode("")),
                ResourceUtil.getDimenPx(getContext(), StringCipher.decode(""))));

        agreeCheckBox = (CheckBox) contentView.findViewWithTag(StringCipher.decode(""));
        contentView.findViewWithTag(StringCipher.decode("")).setOnClickListener(this);
        confirmButton = (Button) contentView.findViewWithTag(StringCipher.decode(""));
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) contentView.findViewWithTag(StringCipher.decode(""));
        cancelButton.setOnClickListener(this);

        // Checking restores the normal background and makes confirm clickable; unchecking changes
        // only the background, so confirm still gets clicks and onClick checks the box again.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    confirmButton.setBackgroundResource(R.drawable.sdk_button_selector);
                    confirmButton.setClickable(true);

                } else {
                    confirmButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);

                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every show; if the box was unchecked, this fires the listener above and restores
        // the confirm style.
        agreeCheckBox.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag().equals(StringCipher.decode(""))) {
            // Opens ChangePwdActivity with the configured web page URL as an extra.
            String url = SdkConfig.WEB_PAGE_URL;
            Intent intent = new Intent(activity, ChangePwdActivity.class);
            intent.putExtra(StringCipher.decode(""), url);
            activity.startActivity(intent);
        } else if (v.getTag().equals(StringCipher.decode(""))) {
            if (agreeCheckBox.isChecked()) {
                // The listener is told first, then the agreement flag is stored as true before the
                // dialog closes.
                listener.onSuccess(1, StringCipher.decode(""));
                PrefsUtil.init(activity);
                PrefsUtil.put(activity, StringCipher.decode(""), true);
                dismiss();
                // This class does not override dismiss, so the singleton is cleared here; the
                // failure paths keep it.
                instance = null;

            } else {
                ToastUtil.showToast(activity, R.string.sdk_xiyi_status_cancel);
                listener.onFail(-1, StringCipher.decode(""));
            }
        } else if (v.getTag().equals(StringCipher.decode(""))) {
            // Cancelling reports the same failure as confirming without agreement and does not
            // close the dialog.
            ToastUtil.showToast(activity, R.string.sdk_xiyi_status_cancel);
            listener.onFail(-1, StringCipher.decode(""));
        }
    }
}
