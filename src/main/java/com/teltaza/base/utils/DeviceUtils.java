package com.teltaza.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import java.io.File;

/**
 * 设备相关：已安装应用、通知权限、签名、系统版本。
 */
public class DeviceUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        return AppUtils.isAppInstalled(context, packageName);
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Opens the system page of this app's notification settings. */
    public static void openNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Whether the market app of the given package can open this app's market page. */
    public static boolean hasMarketApp(Context context, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setPackage(marketPackage);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** Hash code of the app's first signing signature, 0 when it can't be read. */
    @SuppressWarnings("deprecation")
    public static int getSignature() {
        Context context = ViewUtils.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures != null && info.signatures.length > 0) {
                return info.signatures[0].hashCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls through to 0
        }
        return 0;
    }

    /** The activity is the root of its task, so leaving it leaves the app. */
    public static boolean isLastActivity(Activity activity) {
        return activity.isTaskRoot();
    }

    /** The system is at least the app's minimum SDK version. */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= ViewUtils.getContext().getApplicationInfo().minSdkVersion;
    }

    /** Deletes the file at path if there is one. */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
