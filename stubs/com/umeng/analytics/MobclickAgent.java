package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Umeng analytics SDK's MobclickAgent (not served by any registry): custom
 * events are written to the log instead of being sent to Umeng.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, eventId + " label=" + label);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i(TAG, eventId + " " + map);
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
        Log.i(TAG, eventId + " " + map + " value=" + value);
    }

    public static void onPageStart(String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        Log.i(TAG, "page end " + pageName);
    }

    /** Marks the user as signed in through the given provider; puid is already hashed by the app. */
    public static void onProfileSignIn(String provider, String puid) {
        Log.i(TAG, "sign in " + provider + " " + puid);
    }

    public static void onProfileSignIn(String puid) {
        onProfileSignIn("_adhoc", puid);
    }

    public static void onProfileSignOff() {
        Log.i(TAG, "sign off");
    }

    public static void reportError(Context context, Throwable error) {
        Log.w(TAG, "error", error);
    }

    /** Called right before the process is killed, so that the last records are kept. */
    public static void onKillProcess(Context context) {
        Log.i(TAG, "kill process");
    }
}
