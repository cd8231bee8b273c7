/*
 * Picks and initialises the payment channel from the configured channel name, the sub-channel and
 * the device maker. getChannel returns an Injector-built channel for the google channel, the
 * Huawei channel for Huawei-related names, and null otherwise. initApplication and initActivity
 * forward to an SDK initializer, which getSdkManager supplies only for a Huawei device or channel.
 */
package com.ralrodex.cm.business.pay;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import com.ralrodex.cm.business.recharge.channel.PayChannel;
import com.teltaza.base.app.ApplicationInitializer;
import com.teltaza.base.app.Injector;
import com.teltaza.base.tools.AppConfig2;

public class PayChannels {

    /**
     * Takes effect only when the channel name is "huaWeiAbroad": it switches getHuaweiChannel to
     * the other Injector id and makes isChannelAllowed false.
     */
    public static boolean abroadEnabled = false;

    private static final String CHANNEL_GOOGLE = "google";

    public static void initApplication(Application app) {
        ApplicationInitializer sdkManager = getSdkManager();
        if (sdkManager == null) return;

        sdkManager.attachApplication(app);
    }

    public static void initActivity(Activity activity) {
        ApplicationInitializer sdkManager = getSdkManager();
        if (sdkManager == null) return;

        sdkManager.init(activity);
    }

    public static boolean isPayAvailable() {
        // Needs both a Huawei device or channel and an available SDK in the Injector.
        return (isHuaweiDevice() || isHuaweiChannel(getChannelName()))
            && isSdkEnabled();
    }

    public static boolean isChannelAllowed() {
        // Example: "huaWeiAbroad" with abroadEnabled true gives false; every other combination
        // gives true.
        return !"huaWeiAbroad".equals(getChannelName()) || !abroadEnabled;
    }

    public static boolean isPaySupportedStub() {
        return false;
    }

    public static boolean isHuaweiDevice() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    static boolean isPayViewValid(PayChannel payView) {
        return payView != null && payView.isValid();
    }

    static PayChannel getHuaweiChannel(Activity activity) {
        return (PayChannel) Injector.createAndInit("huaWeiAbroad".equals(getChannelName()) && abroadEnabled ? 2 : 1, activity);
    }

    static PayChannel getChannel(Activity activity) {
        String channelName = getChannelName();
        // "google" is compared ignoring case, while the Huawei names must match exactly.
        if (CHANNEL_GOOGLE.equalsIgnoreCase(channelName)) {
            return (PayChannel) Injector.createAndInit(6, activity);
        } else if (isHuaweiChannel(channelName)) {
            return getHuaweiChannel(activity);
        } else {
            return null;
        }
    }

    private static ApplicationInitializer getSdkManager() {
        if (!isHuaweiDevice() && !isHuaweiChannel(getChannelName())) {
            return null;
        }

        return (ApplicationInitializer) Injector.createInstance(0);
    }

    /**
     * A "xChannelHuaWei" sub-channel makes any channel name count as Huawei.
     */
    private static boolean isHuaweiChannel(String channelName) {
        return "huawei".equals(channelName) || "huaWeiAbroad".equals(channelName)
            || "xChannelHuaWei".equals(AppConfig2.getInstance().getSubChannel());
    }

    private static boolean isSdkEnabled() {
        return Injector.isAvailable(1);
    }

    private static String getChannelName() {
        return AppConfig2.getInstance().getChannel();
    }
}
