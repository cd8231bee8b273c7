package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ open SDK's Tencent (not served by any registry). Sign-in ends at once as
 * cancelled, unless a test's own call ({@link #signInNext}) names the QQ user the next sign-in signs
 * in: then it completes with that user's open id and a new token, as QQ answers. A share is handed to QQ's
 * share screen (QQ is not installed here, so nothing opens it), and QQ's answer comes back, as
 * with the SDK, as the sharing activity's result, which the app passes to
 * {@link #onActivityResultData}: cancelled, or done with the response QQ sends, or an error.
 */
public class Tencent {

    private static final String TAG = "Tencent";
    /** Request codes of the QQ and Qzone share screens (the SDK's Constants). */
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    /** Extras of QQ's answer: its error code (0: done), message and response (JSON text). */
    public static final String KEY_ERROR_CODE = "key_error_code";
    public static final String KEY_ERROR_MSG = "key_error_msg";
    public static final String KEY_RESPONSE = "key_response";
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String SHARE_SCREEN = "com.tencent.open.agent.AgentActivity";

    private final String appId;
    /** The open id of the QQ user the next login signs in; null: it is cancelled. */
    private static String nextOpenId;

    /** For tests only: the next login signs in the QQ user of this open id. */
    public static void signInNext(String openId) {
        nextOpenId = openId;
    }

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        String openId = nextOpenId;
        nextOpenId = null;
        if (openId == null) {
            Log.i(TAG, appId + ": QQ sign-in is not available");
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("ret", 0).put("openid", openId)
                    .put("access_token", java.util.UUID.randomUUID().toString().replace("-", "").toUpperCase())
                    .put("expires_in", 7776000).put("pf", "desktop_m_qq-10000144-android-2002-").put("pfkey", ""));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", openId));
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQQ", params, REQUEST_QQ_SHARE);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQzone", params, REQUEST_QZONE_SHARE);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "publishToQzone", params, REQUEST_QZONE_SHARE);
    }

    private void share(Activity activity, String action, Bundle params, int requestCode) {
        Intent intent = new Intent(action).setClassName(QQ_PACKAGE, SHARE_SCREEN)
                .putExtra("appid", appId).putExtras(params);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            Log.i(TAG, appId + ": QQ's share screen is not there", e);
        }
    }

    /**
     * Reads QQ's answer to a share from an activity result and tells the listener; true when the
     * result was one.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
            return false;
        }
        if (listener == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(KEY_ERROR_MSG), null));
            return true;
        }
        String response = data.getStringExtra(KEY_RESPONSE);
        try {
            listener.onComplete(new JSONObject(response == null ? "{}" : response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }
}
