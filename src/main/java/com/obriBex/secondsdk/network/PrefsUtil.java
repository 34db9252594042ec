/*
 * Wraps one private SharedPreferences file. init must run first, because get and put use the
 * static preferences it sets. Reads pick the stored type from the default and writes pick it from
 * the value, so a key must be read with a default of the type it was written with.
 */
package com.obriBex.secondsdk.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：按默认值的类型读取，按值的类型写入
 */
public class PrefsUtil {

    private static final String FILE_NAME = "secondsdk_prefs";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultObject) {
        if (defaultObject instanceof Boolean) {
            return preferences.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return preferences.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Long) {
            return preferences.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Float) {
            return preferences.getFloat(key, (Float) defaultObject);
        }
        // A String or null default reads a string.
        return preferences.getString(key, (String) defaultObject);
    }

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = preferences.edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else {
            // Any other type is stored as its String.valueOf text, so a null value is saved as the
            // text null.
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk in the background, while the in-memory value is visible to reads at
        // once.
        editor.apply();
    }
}
