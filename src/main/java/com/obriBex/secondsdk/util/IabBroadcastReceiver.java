/*
 * Turns each broadcast it receives into one call to its listener, which is expected to query
 * purchases again; the intent itself is not read. The receiver must be registered for ACTION, and
 * with a null listener broadcasts are ignored.
 */
package com.obriBex.secondsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收商店“购买已更新”广播（如在应用外完成的购买），交给监听者重新查询
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.android.vending.billing.PURCHASES_UPDATED";

    public interface BroadcastReceivedListener {
        void onReceivedBroadcast();
    }

    private final BroadcastReceivedListener listener;

    public IabBroadcastReceiver(BroadcastReceivedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onReceivedBroadcast();
        }
    }
}
