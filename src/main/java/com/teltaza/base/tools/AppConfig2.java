/*
 * Gathers build and device facts in one lazily made, application-wide instance. The version name
 * and channel are read once when the instance is built. Other meta-data keys, the version code,
 * phone identity, locale, screen and network state are looked up afresh on each call. The imei is
 * kept once read, and channel, versionName and imei can be overwritten from outside. The imei and
 * imsi queries check READ_PHONE_STATE first and give null when it is denied. The inner Config is
 * made on demand and dropped by release.
 */
package com.teltaza.base.tools;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.teltaza.base.common.BaseApplication;

import java.util.Locale;

/**
 * The app's build and device facts: version, channel (from the manifest's meta-data), language,
 * network and phone identity. The developer screen may overwrite the channel, client, version
 * name and imei.
 */
public class AppConfig2 {

    /** Client name sent with visit reports; set by the developer screen. */
    public static String client = "android";

    /**
     * Made on the first getInstance call and kept from then on.
     */
    private static AppConfig2 instance;

    /**
     * Public and writable: getVersionName and getAppVersion return whatever was last put here.
     */
    public String versionName;
    /**
     * Null until a getImei call reads it with permission; a value set here is returned without
     * asking the phone.
     */
    public String imei;

    private final Context context;
    private String channel;
    /**
     * Built by getConfig on first use and cleared by release.
     */
    private Config config;

    private AppConfig2(Context context) {
        this.context = context;
        // Read once here, unlike getVersionCode, which asks the package manager on every call.
        this.versionName = getPackageInfo().versionName;
        // Null when the manifest has no CHANNEL entry; getChannel turns that into an empty string.
        this.channel = getMetaData("CHANNEL");
    }

    /**
     * Synchronized so that concurrent first calls build only one instance;
     * BaseApplication.getContext() must return a context by the first call.
     */
    public static synchronized AppConfig2 getInstance() {
        if (instance == null) {
            instance = new AppConfig2(BaseApplication.getContext());
        }
        return instance;
    }

    public String getChannel() {
        return channel == null ? "" : channel;
    }

    public void setChannel(String channel) {
        // Null is accepted here and reads back as an empty string.
        this.channel = channel;
    }

    public String getSubChannel() {
        // Unlike getChannel, this and getChannelId return null, not empty, when the key is absent.
        return getMetaData("SUB_CHANNEL");
    }

    public String getChannelId() {
        return getMetaData("CHANNEL_ID");
    }

    /** "debug", "release" or a flavour's build type, from the manifest. */
    public String getBuildType() {
        String buildType = getMetaData("BUILD_TYPE");
        return buildType == null ? "" : buildType;
    }

    /** The two keys that sign login requests, from the manifest. */
    public String[] getSignKeys() {
        // Always a two-element array; an element is null when its key is missing.
        return new String[]{getMetaData("SIGN_KEY_1"), getMetaData("SIGN_KEY_2")};
    }

    public String getVersionName() {
        return versionName;
    }

    public String getAppVersion() {
        return versionName;
    }

    @SuppressWarnings("deprecation")
    public int getVersionCode() {
        // Read fresh from the package manager on each call; the field is deprecated on newer
        // platforms, hence the suppression.
        return getPackageInfo().versionCode;
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getModel() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        // Read on every call and needs no permission.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The imei when the phone-state permission allows, else the Android id. */
    public String getDeviceId() {
        String deviceId = getImei();
        // A null or empty imei, e.g. when the phone-state permission is denied, falls back to the
        // Android id.
        return deviceId == null || deviceId.isEmpty() ? getAndroidId() : deviceId;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getImei() {
        // A read happens only while imei is null, so a set or earlier value is returned as is, and
        // a null result is tried again next call.
        if (imei == null && hasPhoneStatePermission()) {
            try {
                imei = getTelephonyManager().getDeviceId();
            } catch (SecurityException e) {
                imei = null;
            }
        }
        return imei;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getImsi() {
        // Not cached, unlike the imei: each call checks the permission and asks again.
        if (!hasPhoneStatePermission()) {
            return null;
        }
        try {
            return getTelephonyManager().getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** The SIM card's state, one of TelephonyManager's SIM_STATE_ values. */
    public int getSimState() {
        // No permission check here, unlike getImei and getImsi.
        return getTelephonyManager().getSimState();
    }

    /** The mobile operator's name, empty without a network. */
    public String getOperator() {
        return getTelephonyManager().getNetworkOperatorName();
    }

    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public boolean isChinese() {
        // Compares only the language code, so zh with any country (zh_CN, zh_TW) answers true.
        return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public boolean isChineseLanguage() {
        return isChinese();
    }

    public boolean isChineseEnv() {
        return isChinese();
    }

    /** Width and height of the screen in pixels. */
    public int[] getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Taken from the current display metrics on every call.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    @SuppressWarnings("deprecation")
    public boolean isNetworkAvailable() {
        NetworkInfo info = getNetworkInfo();
        // A network that exists but is not yet connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /** "wifi", "mobile", another network's type name, or "none". */
    @SuppressWarnings("deprecation")
    public String getNetworkType() {
        NetworkInfo info = getNetworkInfo();
        // No active network and a network still connecting both report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Other types give the platform's type name in lower case, e.g. ETHERNET gives "ethernet";
        // Locale.US keeps the result the same whatever the device language.
        return info.getTypeName().toLowerCase(Locale.US);
    }

    public Config getConfig() {
        // Not synchronized; made on the first call and again after release.
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /** Drops what was built for start-up; it is built again when asked for. */
    public void release() {
        config = null;
    }

    private boolean hasPhoneStatePermission() {
        // Checked on each call, so a permission granted or revoked at runtime is seen at once.
        return context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    private TelephonyManager getTelephonyManager() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private NetworkInfo getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        // A missing manager and no active network both give null, which the network methods read
        // as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private PackageInfo getPackageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Rethrown unchecked, so failing to find the app's own package crashes the constructor
            // or getVersionCode.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The same lookup as AppConfig.getMetaData, but through this instance's context; a missing key
     * or missing meta-data gives null.
     */
    private String getMetaData(String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Start-up state of the app.
     */
    public class Config {

        /** True once the phone-state permission has been granted. */
        public boolean isPermissionChecked() {
            // Reads the permission live, with no stored flag, so it turns true as soon as the
            // permission is granted.
            return hasPhoneStatePermission();
        }

    }

}
