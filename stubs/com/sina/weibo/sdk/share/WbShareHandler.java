package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's WbShareHandler (not served by any registry). A share is handed to
 * Weibo's composer (Weibo is not installed here, so nothing opens it); Weibo answers, as with the
 * SDK, by starting the sharing activity again with a result intent, which the activity passes to
 * {@link #doResultIntent}: shared, cancelled or failed (extra {@code _weibo_resp_errcode} 0, 1, 2).
 */
public class WbShareHandler {

    public static final String EXTRA_RESULT = "_weibo_resp_errcode";
    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final String COMPOSER = "com.sina.weibo.composerinde.ComposerDispatchActivity";

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Registers the app with Weibo; there is no Weibo to register with here. */
    public boolean registerApp() {
        return false;
    }

    /** Hands the message (its text and image) to Weibo's composer. */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Intent intent = new Intent("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY")
                .setClassName(WEIBO_PACKAGE, COMPOSER)
                .putExtra("_weibo_message_text", message.textObject == null ? null : message.textObject.text)
                .putExtra("_weibo_message_image", message.imageObject == null ? null : message.imageObject.image);
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            Log.i("WbShareHandler", "Weibo's composer is not there", e);
        }
    }

    /** Reads the result of a share from the intent and tells the callback. */
    public void doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_RESULT, RESULT_CANCEL)) {
            case RESULT_OK:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }
}
