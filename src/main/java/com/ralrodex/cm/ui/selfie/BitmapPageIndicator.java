/*
 * Draws one bitmap twice and cross-fades it from the tab of the current page to the tab of the
 * next page while a pager scrolls. setTabItems must be called first, because onPageScrolled does
 * nothing while the list is null or empty. Each scroll update centres both copies horizontally in
 * their tabs' left/right spans and sets each paint's alpha from the scroll offset. It then calls
 * invalidate, and onDraw paints both copies at the shared yOffset.
 */
package com.ralrodex.cm.ui.selfie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.ralrodex.cm.ui.base.tab.TabItem;
import com.ralrodex.cm.ui.base.tab.indicators.IndicatorDrawableSource;

import java.util.List;

public class BitmapPageIndicator extends View implements IndicatorDrawableSource {

    private List<TabItem> tabItems;

    private Paint currentPaint;
    private Paint nextPaint;

    private float bitmapWidth;
    private int currentX;
    private int nextX;
    /**
     * Vertical position shared by both copies; it is set only through setYOffset.
     */
    private float yOffset;

    private Bitmap bitmap;
    private Interpolator nextInterpolator = new LinearInterpolator();
    private Interpolator currentInterpolator = new LinearInterpolator();

    private int selectedPage;

    public BitmapPageIndicator(Context context, Bitmap bmp) {
        super(context);
        init(context, bmp);
    }

    private void init(Context context, Bitmap bmp) {
        currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        nextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmap = bmp;
        updateBitmapWidth();
    }

    private void updateBitmapWidth() {
        // Read once during init and stored as a float, so the centring math keeps half-pixel
        // widths until the int cast.
        bitmapWidth = bitmap.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses the last values from onPageScrolled; before any scroll both copies sit at x 0 with
        // the default paint alpha of 255.
        canvas.drawBitmap(bitmap, currentX, yOffset, currentPaint);
        canvas.drawBitmap(bitmap, nextX, yOffset, nextPaint);
    }

    @Override
    public void onPageScrolled(int pos, float mPositionOffset, int mPositionOffsetPixels) {
        if (tabItems != null && !tabItems.isEmpty()) {
            // Both indices are clamped to the last tab: with 3 tabs and pos 2, current and next
            // are both 2, so the two copies overlap on the final tab.
            int currentPage = Math.min(tabItems.size() - 1, pos);
            int nextPage = Math.min(tabItems.size() - 1, pos + 1);
            TabItem currentItem = tabItems.get(currentPage);
            TabItem nextItem = tabItems.get(nextPage);

            //ensure in center
            currentX = (int) (currentItem.left + ((currentItem.right - currentItem.left) - bitmapWidth) / 2);
            //fade out
            int currentAlpha = (int) (255 - 255 * currentInterpolator.getInterpolation(mPositionOffset));
            // Worked example: a tab spanning 100 to 300 with a 40-wide bitmap gives x = 100 + (200
            // - 40) / 2 = 180; an offset of 0.25 through the linear interpolator gives alpha 191
            // here and 63 for the next copy.
            currentPaint.setAlpha(currentAlpha);
            //fade in
            nextX = (int) (nextItem.left + ((nextItem.right - nextItem.left) - bitmapWidth) / 2);
            int nextAlpha = (int) (255 * nextInterpolator.getInterpolation(mPositionOffset));
            nextPaint.setAlpha(nextAlpha);

            // Requests a redraw, so onDraw picks up the new positions and alphas.
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int pos) {
        selectedPage = -1;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void onScrollStateChanged(int state) {

    }

    @Override
    public void setTabItems(List<TabItem> tabItems) {
        this.tabItems = tabItems;
    }

    public void setYOffset(int y) {
        yOffset = y;
    }
}
