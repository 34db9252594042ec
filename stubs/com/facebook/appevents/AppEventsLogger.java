/*
 * Stand-in for the Facebook SDK's app events (not served): no Facebook server, so events go to the log.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    private final String packageName;

    private AppEventsLogger(Context context) {
        this.packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    /**
     * Only logs locally; the SDK's logger sends events to Facebook.
     */
    public void logEvent(String eventName) {
        Log.i("AppEventsLogger", packageName + " event " + eventName);
    }
}
