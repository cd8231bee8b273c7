/*
 * Drives the reading page's screen brightness from a seek bar, an auto checkbox and minus/plus
 * buttons by writing the window's screenBrightness. On construction it reads the saved auto flag
 * and level from the BrightnessSettings singleton, fills each control before attaching its
 * listener, then applies the result. The autoBrightness field is shared: refreshBrightness reads
 * it to choose between the auto value and the bar's progress, and both listeners change it.
 */
package com.bratavik.ebk.read.brightness;

import android.app.Activity;
import android.graphics.Rect;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import cn.jzvd.R;

import com.teltaza.base.utils.ViewUtils;

/**
 * 阅读页亮度控制器
 */
public class BrightnessController implements View.OnClickListener {

    /**
     * A negative screenBrightness means the window sets no override, so the system brightness
     * applies.
     */
    public static final float AUTO_BRIGHTNESS = -0.1f;

    private boolean autoBrightness = true;

    private Activity activity;
    private SeekBar brightnessSeekBar;
    private CheckBox autoCheckBox;

    public BrightnessController(Activity c, View v) {
        initViews(c, v);
    }

    private void initViews(Activity c, View v) {
        this.activity = c;
        brightnessSeekBar = v.findViewById(com.ralrodex.cm.R.id.read_setting_sb_brightness);
        // 将亮度条附近的触摸事件转发给亮度条
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // Touches within 500 px above or below the bar's hit rect are sent on to the bar.
                // The new event's y is pinned to the bar's vertical middle, and x is made relative
                // to the bar's left edge and clamped to its width. For example, with left 40 and
                // width 600, a touch at x 700 becomes 600. Touches outside this band return false.
                Rect r = new Rect();
                brightnessSeekBar.getHitRect(r);
                if (ev.getY() >= (r.top - 500) && ev.getY() <= (r.bottom + 500)) {
                    float y = r.top + r.height() / 2;
                    float x = ev.getX() - r.left;
                    x = x < 0 ? 0 : x;
                    x = x > r.width() ? r.width() : x;

                    MotionEvent me = MotionEvent
                            .obtain(ev.getDownTime(), ev.getEventTime(), ev.getAction(), x, y,
                                    ev.getMetaState());
                    return brightnessSeekBar.onTouchEvent(me);
                }
                return false;
            }
        });

        autoCheckBox = v.findViewById(com.ralrodex.cm.R.id.read_setting_cb_brightness_auto);
        // Each init sets its control's value before attaching the listener, so loading saved state
        // neither turns auto off nor saves anything.
        initAutoCheck();
        initSeekBar();

        v.findViewById(com.ralrodex.cm.R.id.read_setting_iv_brightness_minus).setOnClickListener(this);
        v.findViewById(com.ralrodex.cm.R.id.read_setting_iv_brightness_plus).setOnClickListener(this);

        refreshBrightness();
    }

    private void initAutoCheck() {
        autoBrightness = BrightnessSettings.getInstance().isAutoBrightness();
        autoCheckBox.setChecked(autoBrightness);
        autoCheckBox.setOnCheckedChangeListener(checkedListener);
    }

    private void initSeekBar() {
        int savedBrightness = BrightnessSettings.getInstance().getSavedBrightness();
        // A negative saved level falls back to the current brightness scaled to 0..100; a system
        // value of 128 gives 128/255*100, about 50.
        if (savedBrightness < 0) {
            savedBrightness = (int) (readScreenBrightness() * 100);
        }
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setProgress(savedBrightness);
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private void refreshBrightness() {
        // Progress 0..100 maps to 0..1, so 75 becomes 0.75.
        float brightness = autoBrightness ? AUTO_BRIGHTNESS : brightnessSeekBar.getProgress() / 100f;
        setWindowBrightness(brightness);
    }

    private void setWindowBrightness(float brightness) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }

    private float readScreenBrightness() {
        // The window's own value is used when it is set. A negative value means no override, so
        // the system setting (0..255) is read and scaled to 0..1. If that setting is missing, the
        // negative window value is returned.
        float currBrightness = activity.getWindow().getAttributes().screenBrightness;
        if (currBrightness < 0) {
            try {
                currBrightness = Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS) / 255f;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        return currBrightness;
    }

    @Override
    public void onClick(View v) {
        // The buttons jump straight to 0 or to the maximum; setProgress reaches seekBarListener,
        // which turns auto off and applies the level.
        if (v.getId() == com.ralrodex.cm.R.id.read_setting_iv_brightness_minus) {
            brightnessSeekBar.setProgress(0);
        } else if (v.getId() == com.ralrodex.cm.R.id.read_setting_iv_brightness_plus) {
            brightnessSeekBar.setProgress(brightnessSeekBar.getMax());
        }
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Any progress change, by drag or by code, ends auto mode. setChecked(false) fires
            // checkedListener, which also saves auto as off.
            if (autoBrightness) {
                autoBrightness = false;
                autoCheckBox.setChecked(autoBrightness);
            }
            refreshBrightness();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The level is saved only when a drag ends.
            BrightnessSettings.getInstance().saveBrightness(seekBar.getProgress());
        }
    };

    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton
            .OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            autoBrightness = isChecked;
            refreshBrightness();
            BrightnessSettings.getInstance().setAutoBrightness(autoBrightness);

            // Auto on shows white text; otherwise the grey shade depends on the dark mode flag in
            // BrightnessSettings.
            if (isChecked) {
                autoCheckBox.setTextColor(ViewUtils.getColor(R.color.white));
            } else {
                boolean isNightMode = BrightnessSettings.getInstance().isDarkMode();
                int colorRes = isNightMode ?
                        R.color.standard_black_fourth_level_color_c6 : R.color
                        .standard_black_second_level_color_c4;
                autoCheckBox.setTextColor(ViewUtils.getColor(colorRes));
            }
        }
    };

}
