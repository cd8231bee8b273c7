package com.teltaza.base.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具。
 */
public class ScreenUtils {

    /** Height of the system status bar in pixels, 0 where the system declares none. */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
