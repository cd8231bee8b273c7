/*
 * Answers network-state questions: general availability comes from AppUtils, while the cellular
 * check reads the active network from the system connectivity service.
 */
package com.ralrodex.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltaza.base.utils.AppUtils;

/**
 * 网络状态。
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable() {
        return AppUtils.isNetworkAvailable();
    }

    /** Connected through the mobile (cellular) network. */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when the service or active network is missing or not connected; Wi-Fi and other
        // network types also give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
