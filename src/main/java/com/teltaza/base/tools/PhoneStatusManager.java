package com.teltaza.base.tools;

/**
 * The app's version and pay channel, as AppConfig2 holds them.
 */
public class PhoneStatusManager {

    private static final PhoneStatusManager INSTANCE = new PhoneStatusManager();

    public static PhoneStatusManager getInstance() {
        return INSTANCE;
    }

    public String getAppVersionName() {
        return AppConfig2.getInstance().getVersionName();
    }

    public String getPayChannel() {
        return AppConfig2.getInstance().getChannel();
    }

}
