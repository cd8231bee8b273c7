/*
 * Wraps one private SharedPreferences file in static get and put helpers, and copies chosen keys
 * to a BackUpStore kept in the app's external documents directory. init must run before any other
 * method, since each one uses the static prefs or backUpStore that init sets. The WithBack readers
 * check the preferences first and fall back to the backup store when the preference value looks
 * unset.
 */
package com.teltaza.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.teltaza.base.tools.BackUpStore;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SpUtils {
    /**
     * Set by init and null until then.
     */
    private static SharedPreferences prefs;
    private static final String TAG = "SPUtils";

    private static final String PREF_NAME = "acgn_pref";
    private static final String MO_TONG_PREF_NAME = "mo_tong_pref";
    private static BackUpStore backUpStore;
    public static final String LAST_SELECT_ALBUM_NAME_KEY = "last_select_album_name";

    public static void init(Context app) {
        prefs = app.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // getExternalFilesDir gives an app-specific external directory, so the backup file sits
        // outside the SharedPreferences storage.
        final File backUpFile = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "back_up.txt");
        backUpStore = new BackUpStore(backUpFile);
    }

    /**
     * The plain put and remove methods write only to SharedPreferences. The WithBack variants also
     * write the key to the backup file and save it.
     */
    public static void remove(String key) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following get already sees the change.
        prefs.edit().remove(key).apply();
    }

    public static void removeWithBack(String key) {
        remove(key);
        backUpStore.remove(key).save();
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putBooleanWithBack(String key, boolean value) {
        LogUtils.print(TAG, "putBoolWithBack read back by key:" + key);
        prefs.edit().putBoolean(key, value).apply();
        // The preference is written first and the backup second; save runs on every call rather
        // than being batched.
        backUpStore.put(key, value).save();
    }

    public static boolean getBooleanWithBack(String key, boolean defValue) {
        boolean value = prefs.getBoolean(key, defValue);
        // A stored value equal to defValue cannot be told apart from a missing key, so the backup
        // is consulted in both cases; for example with defValue false, a stored false still goes
        // to the backup, and the backup's answer is returned.
        if (value == defValue) {
            LogUtils.print(TAG, "getBoolWithBack read back by key:" + key);
            value = backUpStore.getBoolean(key, defValue);
        }
        return value;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static Map getAll() {
        return prefs.getAll();
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static boolean putStringWithBack(String key, String value) {
        LogUtils.print(TAG, "putStrWithBack read back by key:" + key);
        putString(key, value);
        backUpStore.put(key, value).save();
        // Always returns true; the result does not report whether either write succeeded.
        return true;
    }

    public static String getStringWithBack(String key) {
        String value = getString(key);
        // A missing key and a stored empty string both read as empty here, so either one falls
        // back to the backup.
        if (StringUtils.isEmpty(value)) {
            LogUtils.print(TAG, "getStrWithBack read back by key:" + key);
            value = backUpStore.getString(key);
        }
        return value;
    }

    public static void putStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(String key) {
        // A missing key yields a new empty HashSet rather than null.
        return prefs.getStringSet(key, new HashSet<String>());
    }

    public static String getString(String key) {
        return getStringWithDefault(key, "");
    }

    public static String getStringWithDefault(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public static void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public static void save(String key, int value) {
        // Same as putInt, under another name.
        putInt(key, value);
    }

    /**
     * Stores value, and under key + "_time" the time it was set.
     */
    public static void putBoolean(String key, boolean value, long time) {
        // Both values go in one edit, so they are applied together; for example a key named flag
        // also writes flag_time.
        prefs.edit().putBoolean(key, value).putLong(key + "_time", time).apply();
    }
}
