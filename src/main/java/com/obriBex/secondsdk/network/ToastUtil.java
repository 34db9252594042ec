/*
 * Shows short toasts; all four methods end in show(Context, String), with resource ids first
 * resolved through getString.
 */
package com.obriBex.secondsdk.network;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        // An unknown id makes getString throw Resources.NotFoundException.
        show(context, context.getString(resId));
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
