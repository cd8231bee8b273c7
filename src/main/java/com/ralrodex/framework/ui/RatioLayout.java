package com.ralrodex.framework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose height follows its width by a width-to-height ratio (for example 1.78 makes
 * a 16:9 box). A ratio of 0 measures the layout normally. With the ratio unlocked, taller content
 * may make the layout taller than the ratio gives, never shorter.
 */
public class RatioLayout extends RelativeLayout {
    private float whRatio;
    private boolean canUnLockRatio;

    public RatioLayout(Context context) {
        super(context);
    }

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param whRatio width divided by height; 0 for none
     */
    public void setWhRatio(float whRatio) {
        this.whRatio = whRatio;
    }

    public float getWHRatio() {
        return whRatio;
    }

    public void setCanUnLockRatio(boolean canUnLockRatio) {
        this.canUnLockRatio = canUnLockRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (whRatio <= 0 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (width / whRatio + 0.5f);
        if (canUnLockRatio) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (getMeasuredHeight() > height) {
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
