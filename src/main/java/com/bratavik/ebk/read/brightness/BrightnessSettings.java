/*
 * Reads and writes the reader's brightness choices through SpUtils on every call and holds no
 * state of its own, so the single instance only gives callers one place to reach them.
 */
package com.bratavik.ebk.read.brightness;

import com.teltaza.base.utils.SpUtils;

/**
 * 阅读页亮度设置：自动亮度、保存的亮度（0..100，未保存时为 -1）、夜间模式，存于 SharedPreferences。
 */
public class BrightnessSettings {

    /**
     * These are stored key names: renaming one loses the value already saved under it, and the
     * getters then fall back to their defaults (auto on, -1, dark off).
     */
    private static final String KEY_AUTO = "ebk_read_auto_brightness";
    private static final String KEY_BRIGHTNESS = "ebk_read_brightness";
    private static final String KEY_DARK_MODE = "ebk_read_dark_mode";

    private static final BrightnessSettings INSTANCE = new BrightnessSettings();

    public static BrightnessSettings getInstance() {
        return INSTANCE;
    }

    public boolean isAutoBrightness() {
        return SpUtils.getBoolean(KEY_AUTO, true);
    }

    public void setAutoBrightness(boolean auto) {
        SpUtils.putBoolean(KEY_AUTO, auto);
    }

    public int getSavedBrightness() {
        return SpUtils.getInt(KEY_BRIGHTNESS, -1);
    }

    public void saveBrightness(int brightness) {
        SpUtils.putInt(KEY_BRIGHTNESS, brightness);
    }

    public boolean isDarkMode() {
        return SpUtils.getBoolean(KEY_DARK_MODE, false);
    }
}
