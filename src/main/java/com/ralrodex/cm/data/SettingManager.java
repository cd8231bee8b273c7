/*
 * Reads and writes two user settings through SpUtils, both defaulting to true when nothing is
 * stored. The push preference key is built with the current user id on every call, so each user
 * keeps their own value, while the barrage key is shared by everyone. isPushAllowed combines the
 * stored push switch with the system notification state.
 */
package com.ralrodex.cm.data;

import android.content.Context;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.DeviceUtils;
import com.teltaza.base.utils.SpUtils;

/**
 * 设置信息逻辑管理器
 *
 */
public class SettingManager {

    public static final String ZERO_CACHE_SIZE = "0M";
    public static final double SIZE_EPSILON = 0.001;

    public static boolean isNotifyPushOpen() {
        return SpUtils.getBoolean(getNotifyPushKey(), true);
    }

    public static void setNotifyPushOpen(boolean isOpen) {
        SpUtils.putBoolean(getNotifyPushKey(), isOpen);
    }

    /** 判断是否能够推送 系统要开启推送开关 用户也要打开 才可以 */
    public static boolean isPushAllowed(Context context) {
        // Both the system notification setting and the stored switch must be on. Example: the
        // switch is on but system notifications are off, so the result is false.
        return DeviceUtils.isNotificationEnabled(context) && isNotifyPushOpen();
    }

    public static boolean isBarrageOpen() {
        return SpUtils.getBoolean(getBarrageKey(), true);
    }

    public static void setBarrageOpen(boolean isOpen) {
        SpUtils.putBoolean(getBarrageKey(), isOpen);
    }

    private static String getNotifyPushKey() {
        // The key is rebuilt on each call, e.g. user "42" gives
        // "42SettingManager_is_notify_push_open", so switching users switches the preference.
        return Injector.getHost().getUserId() + "SettingManager_is_notify_push_open";
    }

    private static String getBarrageKey() {
        return "SettingManager_is_barrage_open";
    }


}
