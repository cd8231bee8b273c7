package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the QQ open SDK's Tencent (not served by any registry). QQ cannot be reached here:
 * sign-in and every share end at once as cancelled, and nobody is ever signed in.
 */
public class Tencent {

    private static final String TAG = "Tencent";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Log.i(TAG, appId + ": QQ sign-in is not available");
        listener.onCancel();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, appId + ": sharing to QQ is not available");
        listener.onCancel();
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, appId + ": sharing to Qzone is not available");
        listener.onCancel();
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        Log.i(TAG, appId + ": publishing to Qzone is not available");
        listener.onCancel();
    }

    /**
     * Reads the answer of a QQ screen from an activity result; true when it held one. QQ's
     * screens are never opened here (every request answers at once), so none does.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
