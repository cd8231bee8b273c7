package com.sina.weibo.sdk;

import android.content.Context;
import android.util.Log;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK's WbSdk (not served by any registry): installing is only written to
 * the log; Weibo itself is never reached.
 */
public class WbSdk {

    public static void install(Context context, AuthInfo info) {
        Log.i("WbSdk", "installed for app key " + info.getAppKey());
    }
}
