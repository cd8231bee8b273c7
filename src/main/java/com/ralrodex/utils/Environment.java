package com.ralrodex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltaza.base.utils.ViewUtils;

/**
 * 应用的键值设置，与 SpUtils 同一个偏好文件。Opened by init, or from the application context on first
 * use where the application doesn't call init.
 */
public class Environment {

    private static final String PREF_NAME = "acgn_pref";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        if (prefs == null) {
            init(ViewUtils.getContext());
        }
        return prefs;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /** The stored value, "" when there is none. */
    public static String getString(String key) {
        return prefs().getString(key, "");
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void saveString(String key, String value) {
        putString(key, value);
    }
}
