package com.ralrodex.cm.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.teltaza.base.utils.ToastUtils;

/**
 * Asks the user for permissions through {@link PermissionActivity} and hands the answer to the
 * listener waiting on the request code.
 */
public class PermissionHelper {

    public interface OnResultListener {
        /** @param granted true when every permission asked for was granted */
        void onResult(boolean granted);
    }

    private static final SparseArray<OnResultListener> listeners = new SparseArray<>();

    /**
     * Asks for the permissions from any context, through PermissionActivity; the listener hears the
     * answer once.
     */
    public static void request(int requestCode, int explainMessage, OnResultListener listener, String... permissions) {
        listeners.put(requestCode, listener);
        PermissionActivity.launch(requestCode, explainMessage, permissions);
    }

    /**
     * Asks the system for the permissions. Where the user turned one down before, the explanation
     * (a string resource, 0 for none) is shown first.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, int explainMessage) {
        if (explainMessage != 0) {
            for (String permission : permissions) {
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    ToastUtils.show(activity.getString(explainMessage));
                    break;
                }
            }
        }
        activity.requestPermissions(permissions, requestCode);
    }

    /** The system's answer to the request of that code. */
    public static void onRequestResult(int requestCode, int[] grantResults) {
        OnResultListener listener = listeners.get(requestCode);
        listeners.remove(requestCode);
        if (listener == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        listener.onResult(granted);
    }
}
