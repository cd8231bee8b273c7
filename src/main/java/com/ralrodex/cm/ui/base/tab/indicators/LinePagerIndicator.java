/*
 * Draws a rounded bar, or a given drawable, under the tab titles, placed from the TabItem list the
 * strip supplies. Each onPageScrolled call works out the bar's edges under the current and the
 * next title for the chosen mode, blends between them by positionOffset through separate start and
 * end interpolators, blends the colour the same way, stores the result in lineRect and
 * invalidates. onDraw only paints lineRect, so nothing shows until setTabItems has been called and
 * a scroll event has arrived.
 */
package com.ralrodex.cm.ui.base.tab.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralrodex.cm.ui.base.tab.TabItem;
import com.teltaza.base.utils.ViewUtils;

import java.util.List;

/**
 * A line (or a drawable) under the selected title that slides to the next title as the pager
 * scrolls.
 */
public class LinePagerIndicator extends View implements IndicatorDrawableSource {

    /** The line spans the whole title, less xOffset on each side. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    /**
     * One evaluator is shared by every instance; it blends two colours channel by channel.
     */
    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    /**
     * Starts at 0, MODE_MATCH_EDGE; any value other than the two other constants also takes the
     * default branch in lineLeft and lineRight.
     */
    private int mode;
    private float lineHeight;
    private float lineWidth;
    private float xOffset;
    private float yOffset;
    private float roundRadius;
    private boolean lineHeightMatchRemainSize;
    private int[] colors;
    private Drawable drawable;
    /**
     * The start curve moves the left edge and the end curve the right edge, so unequal curves make
     * the bar stretch and then shrink during a swipe.
     */
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    /**
     * Null until setTabItems; the list is stored as given and read on each scroll.
     */
    private List<TabItem> tabItems;

    public LinePagerIndicator(Context context) {
        super(context);
        // Default bar is 3dp high; the 10dp width is used only by MODE_EXACTLY.
        lineHeight = ViewUtils.dp2px(3.0F);
        lineWidth = ViewUtils.dp2px(10.0F);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setYOffset(float yOffset) {
        this.yOffset = yOffset;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    /**
     * When set, the line is as high as the indicator less yOffset above and below, so it fills the
     * strip behind the title.
     */
    public void setLineHeightMatchRemainSize(boolean lineHeightMatchRemainSize) {
        this.lineHeightMatchRemainSize = lineHeightMatchRemainSize;
    }

    /**
     * One colour, or one per title; between two titles the colour blends.
     */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    /**
     * Drawn in the line's place instead of the coloured line.
     */
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // lineRect starts all zero, so nothing is drawn before the first scroll event or while the
        // bar has no width or height.
        if (lineRect.isEmpty()) {
            return;
        }
        if (drawable != null) {
            // The drawable's bounds are the bar's float edges cut down to whole pixels.
            drawable.setBounds((int) lineRect.left, (int) lineRect.top, (int) lineRect.right,
                    (int) lineRect.bottom);
            drawable.draw(canvas);
        } else {
            // The paint's colour is set only when colors were given; otherwise it keeps the Paint
            // default.
            canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (tabItems == null || tabItems.isEmpty()) {
            return;
        }
        // Clamping keeps the next index in range: with 3 titles and position 2, current and next
        // are both index 2, so the bar stays still.
        int last = tabItems.size() - 1;
        TabItem current = tabItems.get(Math.min(last, position));
        TabItem next = tabItems.get(Math.min(last, position + 1));

        if (colors != null && colors.length > 0) {
            // Colours cycle by index: with two colours, position 2 starts from colors[0] and heads
            // to colors[1].
            int currentColor = colors[Math.abs(position) % colors.length];
            int nextColor = colors[Math.abs(position + 1) % colors.length];
            // A positionOffset of 0.25 gives a colour a quarter of the way from the current to the
            // next one.
            paint.setColor((Integer) EVALUATOR.evaluate(positionOffset, currentColor, nextColor));
        }

        float startLeft = lineLeft(current);
        float startRight = lineRight(current);
        float endLeft = lineLeft(next);
        float endRight = lineRight(next);
        // With MODE_MATCH_EDGE, xOffset 0, linear curves, current title 0–100, next 100–250 and
        // offset 0.5, the bar spans 50 to 175.
        lineRect.left = startLeft + (endLeft - startLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = startRight + (endRight - startRight) * endInterpolator.getInterpolation(positionOffset);
        if (lineHeightMatchRemainSize) {
            // Filling mode: the bar runs from yOffset down to yOffset above the bottom.
            lineRect.top = yOffset;
        } else {
            // A 48px view with lineHeight 6 and yOffset 2 gives top 40 and bottom 46.
            lineRect.top = getHeight() - lineHeight - yOffset;
        }
        lineRect.bottom = getHeight() - yOffset;
        invalidate();
    }

    private float lineLeft(TabItem item) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                // The bar follows the title's text bounds, shrunk by xOffset on each side.
                return item.contentLeft + xOffset;
            case MODE_EXACTLY:
                // Centres a bar of lineWidth and ignores xOffset: a title at 0–100 with lineWidth
                // 30 gives 35 to 65.
                return item.left + (item.right - item.left - lineWidth) / 2;
            default:
                return item.left + xOffset;
        }
    }

    private float lineRight(TabItem item) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return item.contentRight - xOffset;
            case MODE_EXACTLY:
                return item.left + (item.right - item.left + lineWidth) / 2;
            default:
                return item.right - xOffset;
        }
    }

    /**
     * Selection does not move the bar; only scroll events do.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void setTabItems(List<TabItem> tabItems) {
        this.tabItems = tabItems;
    }
}
