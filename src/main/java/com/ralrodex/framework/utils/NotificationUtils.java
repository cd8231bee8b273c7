package com.ralrodex.framework.utils;

import com.teltaza.base.utils.DeviceUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * 通知权限。
 */
public class NotificationUtils {

    /** Whether the user lets this app post notifications. */
    public static boolean isEnabled() {
        return DeviceUtils.isNotificationEnabled(ViewUtils.getContext());
    }
}
