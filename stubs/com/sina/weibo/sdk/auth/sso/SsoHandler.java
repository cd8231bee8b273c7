package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK's SsoHandler (not served by any registry). authorize reports at once
 * that the sign-in was cancelled, unless a test's own call ({@link #signInNext}) names the Weibo
 * user the next sign-in signs in: then it succeeds with that user's uid and a new token.
 */
public class SsoHandler {

    /** The uid of the Weibo user the next authorize signs in; null: it is cancelled. */
    private static String nextUid;

    /** For tests only: the next authorize signs in the Weibo user of this uid. */
    public static void signInNext(String uid) {
        nextUid = uid;
    }

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        String uid = nextUid;
        nextUid = null;
        if (uid == null) {
            listener.cancel();
            return;
        }
        listener.onSuccess(new Oauth2AccessToken(uid, "2.00" + UUID.randomUUID().toString().replace("-", "")));
    }

    /**
     * Takes the result of the Weibo sign-in screen. That screen is never opened here (authorize
     * answers at once), so there is no result to read.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
