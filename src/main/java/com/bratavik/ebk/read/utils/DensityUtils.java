package com.bratavik.ebk.read.utils;

import android.util.DisplayMetrics;

import com.teltaza.base.utils.ViewUtils;

/**
 * Sizes in dp and sp converted to pixels of the device's screen.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        DisplayMetrics metrics = ViewUtils.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int sp2px(float sp) {
        DisplayMetrics metrics = ViewUtils.getResources().getDisplayMetrics();
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }
}
