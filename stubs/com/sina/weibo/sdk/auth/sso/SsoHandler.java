package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Stand-in for the Weibo SDK's SsoHandler (not served by any registry). Weibo sign-in is not
 * available here: authorize reports at once that the sign-in was cancelled, and nobody is ever
 * signed in.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        listener.cancel();
    }

    /**
     * Takes the result of the Weibo sign-in screen. That screen is never opened here (authorize
     * answers at once), so there is no result to read.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
