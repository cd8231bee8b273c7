package org.lasque.tusdk.core;

import android.content.Context;

/**
 * Stand-in for TuSDK's TuSdkContext (not served by any registry): the SDK's hold on the app: the
 * R class the SDK looks its resources up in.
 */
public class TuSdkContext {

    private static TuSdkContext instance;

    /** The app's R class; the app sets it through reflection under this name. */
    private Class<?> c;

    public static synchronized TuSdkContext init(Context context) {
        if (instance == null) {
            instance = new TuSdkContext();
        }
        return instance;
    }
}
