/*
 * Looks up resource ids by name and type through getIdentifier, which returns 0 when nothing
 * matches. The four public methods differ only in the type they pass to find.
 */
package com.obriBex.secondsdk.network;

import android.content.Context;

/**
 * 按名称查找资源 id，找不到时为 0
 */
public class ResUtils {

    public static int getLayoutId(Context context, String name) {
        return find(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return find(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return find(context, name, "drawable");
    }

    public static int getAnimId(Context context, String name) {
        return find(context, name, "anim");
    }

    static int find(Context context, String name, String type) {
        // Searches the running app's own package, so only resources merged into the app are found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
