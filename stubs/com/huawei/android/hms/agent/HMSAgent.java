package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;

/**
 * Stand-in for Huawei HMS Agent (not served by any registry). Huawei Mobile Services are not
 * available here: connecting fails with {@link #HMS_NOT_AVAILABLE}, no update is checked, and a
 * Huawei ID sign-in always ends unsigned ({@link #HMS_NOT_AVAILABLE} and no account).
 */
public final class HMSAgent {

    private static final String TAG = "HMSAgent";

    /** The result code of every connection and sign-in: HMS is not on this device. */
    private static final int HMS_NOT_AVAILABLE = -1005;

    public static void init(Application application) {
        Log.i(TAG, "init " + application.getPackageName() + ": HMS is not available");
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        handler.onConnect(HMS_NOT_AVAILABLE);
    }

    /** Checks for an HMS update; there is no HMS to update, so only the log is written. */
    public static void checkUpdate(Activity activity) {
        Log.i(TAG, "checkUpdate: HMS is not available");
    }

    /** Huawei ID. */
    public static final class Hwid {

        /** Signs in (with the sign-in screen when forceLogin); never signs anyone in here. */
        public static void signIn(boolean forceLogin, SignInHandler handler) {
            handler.onResult(HMS_NOT_AVAILABLE, null);
        }
    }
}
