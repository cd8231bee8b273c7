package com.teltaza.base.utils;

import android.util.Log;

/**
 * Logging through android.util.Log. Debug and info lines are written only while DEBUG is on;
 * warnings and errors always. DEBUG follows the "log.tag.CM" property
 * (adb shell setprop log.tag.CM DEBUG), read by init and again each time the app comes to the
 * foreground.
 */
public class LogUtils {
    private static final String PROPERTY_TAG = "CM";

    public static boolean DEBUG = false;

    public static void init() {
        DEBUG = Log.isLoggable(PROPERTY_TAG, Log.DEBUG);
    }

    public static void onAppForeground() {
        init();
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    /**
     * Writes msg with the stack trace of tr, to show where a call came from.
     */
    public static void trace(String tag, String msg, Throwable tr) {
        if (DEBUG) {
            Log.d(tag, msg, tr);
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
