package com.ralrodex.cm.business.login;

import com.teltaza.base.utils.SpUtils;

/**
 * Remembers the channel of the last successful login, so the login page can point at it next
 * time: 0 phone, 1 QQ, 2 Sina Weibo, 3 WeChat, 4 Huawei.
 */
public class LoginChannelChecker {
    private static final String KEY_LAST_LOGIN_CHANNEL = "last_login_channel";
    private static final int NONE = -1;

    public static void recordLoginChannel(int channel) {
        setChannel(channel);
    }

    public static void setChannel(int channel) {
        SpUtils.putInt(KEY_LAST_LOGIN_CHANNEL, channel);
    }

    private static int getChannel() {
        return SpUtils.getInt(KEY_LAST_LOGIN_CHANNEL, NONE);
    }

    public static boolean isLastPhoneLogin() {
        return getChannel() == 0;
    }

    public static boolean isLastQqLogin() {
        return getChannel() == 1;
    }

    public static boolean isLastSinaLogin() {
        return getChannel() == 2;
    }

    public static boolean isLastWechatLogin() {
        return getChannel() == 3;
    }

    public static boolean isLastHuaweiLogin() {
        return getChannel() == 4;
    }
}
