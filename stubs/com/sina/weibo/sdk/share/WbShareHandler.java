package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Stand-in for the Weibo SDK's WbShareHandler (not served by any registry). Weibo cannot be
 * reached here, so a share is never sent: shareMessage answers, as Weibo would, with a result
 * intent to the sharing activity, and that result is "cancelled".
 */
public class WbShareHandler {

    private static final String EXTRA_RESULT = "_weibo_resp_errcode";
    private static final int RESULT_OK = 0;
    private static final int RESULT_CANCEL = 1;

    private final Activity activity;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    /** Registers the app with Weibo; there is no Weibo to register with here. */
    public boolean registerApp() {
        return false;
    }

    /**
     * Shares the message. The answer is posted to the activity's {@link WbShareCallback} (the
     * sharing activity is one) once the current work on the main thread is done.
     */
    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        final Intent result = new Intent();
        result.putExtra(EXTRA_RESULT, RESULT_CANCEL);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                doResultIntent(result, (WbShareCallback) activity);
            }
        });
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
