package com.teltaza.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

/**
 * 应用信息与运行环境：版本、已安装应用、网络、线程。
 */
public class AppUtils {

    /** versionName of this app, "" when the package manager can't tell. */
    public static String getVersionName() {
        Context context = ViewUtils.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(String packageName, Context context) {
        return isAppInstalled(context, packageName);
    }

    /** An id or value the server really sent: neither empty nor "null". */
    public static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !"null".equals(value);
    }

    /** Anything but an http or https address. */
    public static boolean isInvalidUrl(String url) {
        return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) ViewUtils.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Sleeps the current thread; an interrupt ends the sleep early and is kept set. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
