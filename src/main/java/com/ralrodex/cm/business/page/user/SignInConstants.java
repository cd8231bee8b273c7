/*
 * Static state and helpers for the sign-in feature: a per-user, per-day preference key, a
 * screen-width scale factor, and fields holding the last sign-in result. The fields are public and
 * mutable and shared process-wide.
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.app.Injector;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;

public class SignInConstants {
    private static final String TAG = "SignInConstanClient";
    public static final float BASE_WIDTH = 1080f;
    public static final int DAY_COUNT = 7;
    /** 是否签到了 */
    public static boolean enabled = true;

    public static final float TEXT_SIZE = 12;

    /**
     * Built on each call from the current user id and today's date.
     */
    public static String signedTodayKey() {
        // The key changes with the user id and the formatted day, so a flag written today is not
        // found under tomorrow's key.
        return Injector.getHost().getUserId() + TimeUtils.formatDay(System.currentTimeMillis()) + "user_is_signined_today";
    }

    public static String signedUser;
    public static String signedDate;

    /** 签到奖励图与大图，取自最近一次签到任务的返回 */
    public static String awardImg;
    public static String bigImg;

    /**
     *     按屏幕宽度与1080的比例计算缩放系数
     */
    public static float getScaleFactor() {
        // Example: a 720-pixel width gives f ≈ 0.667 and a result of about 0.787; any width of
        // 1080 or more gives f = 0.2 and a result of 0.936.
        float f = ViewUtils.getScreenSize()[0]/BASE_WIDTH; //计算比例
        if(f >= 1.0f) {//达到设计稿宽度时按固定因子缩放
            f = 0.2f;
        }
        return 1.0f - f * 0.32f;
    }

    public static void setSignedToday(boolean is) {
        // Stored under today's key for the current user.
        SpUtils.putBoolean(signedTodayKey(), is);
    }
}
