/*
 * Shows a themed message dialog whose title, content and button labels sit in fields and are
 * copied onto the layout's views only in onCreate, so the setters must run before the dialog is
 * first shown. Clicking the submit view calls the registered OnSubmitListener with this dialog and
 * true. The dialog does not close itself, so the listener must dismiss it.
 */
package com.obriBex.secondsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obriBex.secondsdk.R;

public class CommonDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private String title, submitText, cancelText;
    private String content;

    private TextView contentView, titleView, submitView, candelView;
    private OnSubmitListener submitListener;

    public CommonDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Only this constructor applies the R.style.dialog theme. The others take a caller-supplied
     * theme or the platform default.
     */
    public CommonDialog(Context context, String content){
        super(context, R.style.dialog);
        this.context = context;
        this.content = content;
    }

    public CommonDialog(Context context, int theme, String content) {
        super(context, theme);
        this.context = context;
        this.content = content;
    }

    /**
     * Only this constructor sets submitListener. With any other one, clicking submit does nothing,
     * because onClick checks for null.
     */
    public CommonDialog(Context context, int theme, String content, OnSubmitListener listener) {
        super(context, theme);
        this.context = context;
        this.content = content;
        this.submitListener = listener;
    }

    protected CommonDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelClickListener) {
        super(context, cancelable, cancelClickListener);
        this.context = context;
    }

    /**
     * Returns this so calls can chain. The value is read only in initViews, so a change made after
     * the first show is not displayed.
     */
    public CommonDialog setTitleText(String title){
        this.title = title;
        return this;
    }

    public CommonDialog setSubmitText(String text){
        this.submitText = text;
        return this;
    }

    public CommonDialog setCancelText(String text){
        this.cancelText = text;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_commom);

        // Taps outside the dialog do not close it, but the back key still can unless
        // setCancelable(false) is also called.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * 初始化界面控件
     */
    private void initViews(){

        contentView = (TextView) findViewById(R.id.content);
        titleView = (TextView) findViewById(R.id.title);
        submitView = (TextView) findViewById(R.id.submit);
        submitView.setOnClickListener(this);

        contentView.setText(content);
        if(!TextUtils.isEmpty(submitText)){
            submitView.setText(submitText);
        }

        if(!TextUtils.isEmpty(cancelText)){
        }
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit && submitListener != null) {
            submitListener.onSubmit(this, true);
        }
    }

    public static interface OnSubmitListener {
        /**
         * 点击提交按钮回调
         */
        public void onSubmit(Dialog diag, boolean isConfirm);
    }
}
