/*
 * ImageView that clips its drawing to a rounded rectangle inside the padding. The radius starts at
 * 4 dip in pixels and setBorderRadius replaces it; a radius of 0 or less draws the image
 * unclipped.
 */
package com.ralrodex.cm.ui.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that shows its image with rounded corners (a few dip unless
 * {@link #setBorderRadius(int)} sets another radius).
 */
public class RoundImageView extends ImageView {
    private static final int DEFAULT_RADIUS_DIP = 4;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private int borderRadius;

    public RoundImageView(Context context) {
        super(context);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Dip to pixels rounded to the nearest whole pixel: at density 2.625, 4 dip is 10.5 and
        // becomes 11.
        borderRadius = (int) (DEFAULT_RADIUS_DIP * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * @param radius corner radius in pixels; 0 draws square corners
     */
    public void setBorderRadius(int radius) {
        borderRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (borderRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // Recomputed on each draw, so the clip follows size and padding changes.
        rect.set(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
