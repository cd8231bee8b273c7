/*
 * Reads third-party SDK keys from the application's manifest meta-data through the package
 * manager. Every getter, whether static or on the INSTANCE, sdkKeys or Share objects, ends in one
 * private lookup. Nothing is cached, so each call reads the manifest again.
 */
package com.teltaza.base.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teltaza.base.common.BaseApplication;

/**
 * The third-party SDK keys (WeChat, QQ, TuSdk), read from the manifest's meta-data.
 */
public class AppConfig {

    public static final AppConfig INSTANCE = new AppConfig();
    /**
     * A second name for the same object as INSTANCE.
     */
    public static final AppConfig instance = INSTANCE;
    public static final SdkKeys sdkKeys = new SdkKeys();

    public static String getWxAppId() {
        return getMetaData("WX_APP_ID");
    }

    public static String getWxAppSecret() {
        return getMetaData("WX_APP_SECRET");
    }

    /** The WeChat app id, which pays as well as shares. */
    public String getAppId() {
        return getWxAppId();
    }

    public String getTuSdkAppKey() {
        return getMetaData("TUSDK_APP_KEY");
    }

    private static String getMetaData(String key) {
        Context context = BaseApplication.getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A manifest with no meta-data at all gives a null bundle, which is handled like a
            // missing key and returns null.
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns a non-string entry, such as one stored as an Integer, into its
            // text, so callers always get a String or null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The checked NameNotFoundException is rethrown unchecked, so a failed lookup of the
            // app's own package crashes instead of yielding a null key.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Keys of the share SDKs.
     */
    public static class Share {

        public static String getQqAppId() {
            return getMetaData("QQ_APP_ID");
        }

    }

    /**
     * Keys of the pay SDKs.
     */
    public static class SdkKeys {

        public String getQqAppId() {
            return getMetaData("QQ_APP_ID");
        }

        public String getWeChatAppId() {
            return getWxAppId();
        }

    }

}
