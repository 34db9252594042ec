/*
 * Provides a Dialog base that hides the soft keyboard when a touch goes down outside the focused
 * EditText. dispatchTouchEvent tests each ACTION_DOWN against the focused field's on-screen
 * bounds, calls hideKeyboard when the touch lands outside, and always passes the event on to
 * normal dispatch.
 */
package com.obriBex.secondsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obriBex.secondsdk.StringCipher;

public class KeyboardDismissDialog extends Dialog {

    public KeyboardDismissDialog(@NonNull Context context) {
        super(context);
    }

    public KeyboardDismissDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected KeyboardDismissDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, event)) {
                // v is non-null whenever isTouchOutsideEditText returns true, because that method
                // returns false for a null view.
                hideKeyboard(v.getWindowToken());
            }
        }
        // The event is forwarded in every case, so the hiding step never swallows a touch.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 判断当前点击位置是否在输入框之外
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Comparisons are strict, so a touch exactly on an edge counts as outside. For a field at
        // left 100 with width 200, x of 150 is inside, while x of 100 or 300 is outside.
        if (view != null && (view instanceof EditText)) {
            int[] contentCoord = {0, 0};
            view.getLocationInWindow(contentCoord);
            int left = contentCoord[0];
            int top = contentCoord[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // With no focused view, or a focused view that is not an EditText, this returns false and
        // the keyboard is left alone.
        return false;
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A null token means the view is not attached to a window, so there is nothing to hide
        // from. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(StringCipher.decrypt(""));
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
