/*
 * TextView that counts a number up from 0 to a target. animateNumber stores the format and starts
 * an ObjectAnimator on the "number" property, which calls setNumber on each frame; setNumber
 * formats the value and sets the text.
 */
package com.ralrodex.cm.ui.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.teltaza.base.utils.StringUtils;

public class CountNumberView extends AppCompatTextView {

    /**
     * 整型数字
     */
    public static final String FORMAT_INTEGER = "%1$01.0f";

    /**
     * 小数类型数字，默认保留两位小数
     */
    public static final String FORMAT_DECIMAL = "%1$01.2f";

    private String format;
    private int duration = 1500;// 默认1.5秒

    /**
     * Current animated value, written on each frame by the animator.
     */
    private float number;

    public CountNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void animateNumber(float number, String format, int duration) {
        // A null or empty format falls back to FORMAT_INTEGER.
        if (StringUtils.isEmpty(format)) {
            this.format = FORMAT_INTEGER;
        } else {
            this.format = format;
        }
        //开启动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "number", 0, number);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
        // format must already be set by animateNumber. An integer string goes through
        // parseInt, for example FORMAT_INTEGER turns 12.6 into "13"; other text is shown as is.
        String text = String.format(format, number);
        try {
            this.setText(StringUtils.formatNumber(Integer.parseInt(text)));
        } catch (NumberFormatException e) {
            // Example: FORMAT_DECIMAL turns 12.6 into "12.60", which parseInt rejects, so it is
            // shown as is.
            this.setText(text);
        }
    }
}
