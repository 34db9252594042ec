/*
 * Keeps at most one progress dialog through a static instance. showProgress dismisses any shown
 * dialog and builds a new one only for an Activity. dismissProgress closes and forgets it, and a
 * user cancel clears the reference through onCancel. The static methods are synchronized on the
 * class, so calls from different threads do not interleave.
 */
package com.obriBex.secondsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obriBex.secondsdk.R;
import com.obriBex.secondsdk.StringCipher;

import java.lang.ref.WeakReference;

public class ProgressDialog2 extends Dialog implements DialogInterface.OnCancelListener {

    private WeakReference<Context> contextRef = new WeakReference<>(null);
    private static volatile ProgressDialog2 instance;

    /**
     * The message is set only for non-empty text; otherwise the layout's own text remains.
     */
    private ProgressDialog2(Context context, CharSequence message) {
        super(context, R.style.CustomProgressDialog);
        contextRef = new WeakReference<>(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_custom_progress, null);
        TextView msgView = (TextView) root.findViewById(R.id.tv_message);
        if (!TextUtils.isEmpty(message)) {
            msgView.setText(message);
        }
        addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clears the reference only if the cancelled dialog is still the current one, so a late
        // cancel of an older dialog cannot drop a newer one.
        if (instance == dialog) {
            instance = null;
        }
    }

    public static synchronized void showProgress(Context context) {
        showProgress(context, StringCipher.decode(""));
    }

    public static synchronized void showProgress(Context context, CharSequence message) {
        showProgress(context, message, false);
    }

    /**
     * Cancelable defaults to false in the shorter overloads. A null or non-Activity context
     * returns after dismissing the old dialog, and a finishing Activity gets an instance that is
     * never shown.
     */
    public static synchronized void showProgress(Context context, CharSequence message, boolean cancelable) {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }

        // 只在Activity中显示
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        instance = new ProgressDialog2(context, message);
        instance.setCancelable(cancelable);
        if (instance != null && !instance.isShowing() && !((Activity) context).isFinishing()) {
            instance.show();
        }
    }

    public static synchronized void dismissProgress() {
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = null;
    }
}
