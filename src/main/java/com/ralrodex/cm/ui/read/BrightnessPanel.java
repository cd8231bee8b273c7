/*
 * Lets the reader override screen brightness from a panel holding a 0–100 seek bar, a
 * follow-system checkbox and min/max icons, and keeps both the checkbox state and the last slider
 * value in SpUtils preferences. createView must be called first, because it stores the activity
 * that every later step uses, restores the saved state and applies it once. Every change, whether
 * a slider move or a checkbox toggle, ends in applyBrightness, which hands the activity either a
 * negative value meaning "follow system" or progress/100. Moving the slider switches follow-system
 * off. Finishing a drag or tapping a min/max icon reports a statistics bucket and saves the
 * progress.
 */
package com.ralrodex.cm.ui.read;

import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.ralrodex.cm.R;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;

/**
 * 亮度面板
 */
public class BrightnessPanel extends ClickBinder {
    private final String progressKey      = "set_light_progress";
    private final String systemKey        = "set_light_is_system";
    /**
     * A negative value is what applyBrightness passes whenever followSystem is true;
     * readScreenBrightness likewise reads a negative window value as "not overridden".
     */
    private final float  systemBrightness = -0.1f;

    private BaseActivity activity;
    private SeekBar      brightnessSeekBar;
    private CheckBox     systemCheckBox;

    /**
     * Starts true but is overwritten from the saved preference in initSystemCheck before any
     * listener is attached.
     */
    private boolean followSystem = true;

    /**
     * 创建面板
     */
    public View createView(BaseActivity activity) {
        this.activity = activity;

        View lightView = activity.findViewById(R.id.light_set_layout);

        brightnessSeekBar = (SeekBar) findView(lightView, R.id.brightness_seekBar);
        systemCheckBox = (CheckBox) findView(lightView, R.id.system_light_check);
        // Each init restores its value before attaching its listener, so restoring neither writes
        // preferences back nor flips follow-system off.
        initSystemCheck();
        initBrightnessSeekBar();

        bindClickListener(lightView, R.id.img_min_light);
        bindClickListener(lightView, R.id.img_max_light);

        // Runs after both inits because it needs followSystem and the slider progress, and no
        // listener has applied anything yet.
        applyBrightness();
        return lightView;
    }

    /**
     * 初始化是否跟随亮度
     */
    private void initSystemCheck() {
        followSystem = SpUtils.getBoolean(systemKey, true);
        systemCheckBox.setChecked(followSystem);
        systemCheckBox.setOnCheckedChangeListener(checkListener);
    }

    /**
     * 初始化亮度调节进度条
     */
    private void initBrightnessSeekBar() {
        // -1 marks "never saved", so the slider falls back to the current brightness.
        int progress = SpUtils.getInt(progressKey, -1); // 恢复之前保存的进度

        if (progress < 0) {
            // For example, a system setting of 128 gives 128/255 ≈ 0.50, so progress is 50.
            progress = (int) (readScreenBrightness() * 100); // 当前系统亮度
        }
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setProgress(progress);
        brightnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Reports before saving; both read the slider's current progress.
            reportBrightness();
            // 保存进度
            SpUtils.putInt(progressKey, seekBar.getProgress());
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // 进度变化时改变亮度
            if (followSystem) {
                // Fires for programmatic changes too, such as the min/max icons. setChecked
                // triggers checkListener, which persists false and applies brightness, so
                // applyBrightness runs twice here.
                followSystem = false;
                systemCheckBox.setChecked(followSystem);
            }
            applyBrightness();
        }
    };

    /**
     * 是否跟随系统进度checked状态变化监听器
     */
    private CheckBox.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Checking the box again restores system brightness but leaves the slider where it
            // was.
            followSystem = isChecked;
            applyBrightness();
            SpUtils.putBoolean(systemKey, followSystem);
        }
    };

    /**
     * 应用设置亮度
     */
    private void applyBrightness() {
        float brightness = systemBrightness; // 默认跟随系统
        if (!followSystem) { // 取消跟随系统
            // For example, progress 35 gives 0.35.
            brightness = brightnessSeekBar.getProgress() / 100f; // 归一化
        }
        activity.setScreenBrightness(brightness);
    }

    /**
     * 读取系统亮度
     */
    private float readScreenBrightness() {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float brightness = params.screenBrightness;
        // A negative window value means no override is set, so the global setting is read on its
        // 0–255 scale; for example, 204 gives 0.8. If that setting is missing, the negative value
        // is returned unchanged.
        if (brightness < 0) {
            try {
                int systemBrightness = Settings.System.getInt(activity.getContentResolver(),
                        Settings.System.SCREEN_BRIGHTNESS);
                brightness = systemBrightness / 255.0F;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
        return brightness;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_max_light:
                // setProgress triggers onProgressChanged, which turns follow-system off and
                // applies the new brightness.
                brightnessSeekBar.setProgress(brightnessSeekBar.getMax());
                // Clicks don't fire onStopTrackingTouch, so it is called here: the value is reported and saved.
                seekBarListener.onStopTrackingTouch(brightnessSeekBar);
                break;

            case R.id.img_min_light:
                brightnessSeekBar.setProgress(0);
                seekBarListener.onStopTrackingTouch(brightnessSeekBar);
                break;
        }
    }

    private void reportBrightness() {
        // Buckets progress into bands of 20: 1–20 gives 1, 21–40 gives 2, up to 81–100 giving 5.
        // Progress 0 gives -1/20 = 0 under integer division, plus 1, so it also lands in 1.
        int data = (brightnessSeekBar.getProgress() - 1) / 20 + 1;
        // The hour is rounded down to an even number, so with hour 15 and progress 50 the text is
        // "14_3".
        String text = TimeUtils.getCurrentHour() / 2 * 2 + "_" + data;
        UmengStatistics.getInstance().systemSettingBrightness(text);
    }
}
