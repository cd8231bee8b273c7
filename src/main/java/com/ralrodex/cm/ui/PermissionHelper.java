package com.ralrodex.cm.ui;

import android.app.Activity;

import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ToastUtils;

import java.util.Arrays;

/**
 * Asks the system for the permissions that {@link PermissionActivity} was opened with, and hears its answer.
 */
public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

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
        LogUtils.log(TAG, "request " + requestCode + " answered " + Arrays.toString(grantResults));
    }
}
