/*
 * Reads the app's version name, the APP_KEY value from the manifest meta-data and whether the
 * build is debuggable, once, into a lazily created singleton built from the ViewUtils context. The
 * getters return those values as fixed at creation.
 */
package com.ralrodex.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teltaza.base.utils.ViewUtils;

/**
 * 应用信息：版本、构建类型和应用 key（清单 meta-data "APP_KEY"）。
 */
public class AppInfo {

    private static AppInfo instance;

    private final String versionName;
    private final String buildMode;
    private final String appKey;

    private AppInfo(Context context) {
        PackageManager pm = context.getPackageManager();
        String version = "";
        String key = "";
        try {
            version = pm.getPackageInfo(context.getPackageName(), 0).versionName;
            Bundle meta = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The key is read with get() rather than getString(), so a non-text meta-data value
            // such as a number still becomes text; with no such key it stays "".
            if (meta != null && meta.get("APP_KEY") != null) {
                key = String.valueOf(meta.get("APP_KEY"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // this package is always there; the values stay empty otherwise
        }
        versionName = version == null ? "" : version;
        appKey = key;
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        buildMode = debuggable ? "debug" : "release";
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AppInfo getInstance() {
        if (instance == null) {
            instance = new AppInfo(ViewUtils.getContext());
        }
        return instance;
    }

    public String getVersionName() {
        return versionName;
    }

    /** "debug" for a debuggable build, else "release". */
    public String getBuildMode() {
        return buildMode;
    }

    public String getAppKey() {
        return appKey;
    }
}
