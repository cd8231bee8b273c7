package com.ralrodex.cm.ui.base.tab.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.ralrodex.cm.ui.base.tab.MagicIndicator;

/**
 * A row of page dots, centred: the dot of the selected page has the selected colour, the others
 * the normal one. The dots change when a page is selected and do not follow the scrolling.
 */
public class DummyCircleNavigator extends View implements MagicIndicator.Navigator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedColor;
    private int normalColor;
    private int radius;
    private int circleSpacing;
    private int circleCount;
    private int currentIndex;

    public DummyCircleNavigator(Context context) {
        super(context);
    }

    public void setCircleColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Space between two dots, edge to edge.
     */
    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
    }

    /**
     * Draws again after the count, colours or sizes changed.
     */
    public void refresh() {
        if (currentIndex >= circleCount) {
            currentIndex = 0;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circleCount <= 0) {
            return;
        }
        int rowWidth = circleCount * radius * 2 + (circleCount - 1) * circleSpacing;
        float x = (getWidth() - rowWidth) / 2f + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < circleCount; i++) {
            paint.setColor(i == currentIndex ? selectedColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += radius * 2 + circleSpacing;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
