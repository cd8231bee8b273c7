/*
 * Draws a filled shape over its children: a quadratic curve runs from the left edge to the right
 * edge at height arcY, and the shape closes down to the bottom edge, which sits above the bottom
 * padding. An optional translucent line traces the same curve. onMeasure rebuilds both paths from
 * the measured size on every pass. dispatchDraw paints the children first and then the shape, so
 * the shape covers the children below the curve. As the view grows taller than its first measured
 * height, the ends of the curve rise by 30% of the growth.
 */
package com.ralrodex.cm.ui.mine.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

/**
 * 圆弧容器
 */
public class ArcContainer extends RelativeLayout {
    /**
     * Closed fill region: the curve, the right side, the bottom and the left side.
     */
    Path arcPath;
    /**
     * Open path holding only the curve, so the stroke never outlines the sides or the bottom.
     */
    Path strokePath;
    Paint arcPaint;
    Paint strokePaint;
    Context context;
    private PorterDuffXfermode clearMode;
    int width = 0;
    int height = 0;
    // 第一次测量的时候，即初始化时的高度
    private int initialHeight;
    /**
     * Makes sure initialHeight is captured only on the first measure pass; later passes compare
     * against it.
     */
    private boolean firstMeasure = true;
    private int maxOffset = Integer.MAX_VALUE;
    private boolean strokeVisible = true;

    public ArcContainer(Context context) {
        this(context, null);
    }

    public ArcContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化方法
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setColor(Color.WHITE);
        arcPath = new Path();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Translucent white (alpha 0x33), so the outline stays faint whatever fill color is set.
        strokePaint.setColor(Color.parseColor("#33ffffff"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ViewUtils.getDimen(R.dimen.one_dp));
        strokePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The paths use the measured width, and a height that excludes bottom padding so the shape
        // stops above the padded strip.
        width = getMeasuredWidth();
        // 预留底部的高度
        height = getMeasuredHeight() - getPaddingBottom();
        if (firstMeasure) {
            initialHeight = height;
            firstMeasure = false;
        }
        // 圆弧比例系数
        final float COEFFICIENT = 0.3F;
        // 上半部分高度，及圆弧顶部到屏幕距离
        int arcY = (int) (height - ViewUtils.dp2px(12.0F) - (height - initialHeight)
                * COEFFICIENT);
        // 左端起点
        PointF startPoints = new PointF(0, arcY);
        // 贝塞尔控制点
        PointF controlPoints = new PointF(width / 2, height);
        // 右端终点
        PointF endPoints = new PointF(width, arcY);
        // 控制点的Y
        float controlY = ViewUtils.getBezierControlPoint(startPoints, controlPoints, endPoints).y;

        // Example: the first measure gives 400 and a later one 500, with 12dp at 36px; arcY = 500
        // - 36 - 100 * 0.3 = 434, so the ends sit 66px above the bottom instead of 36. rewind
        // drops the previous pass's segments; without it every measure would append another curve.
        arcPath.rewind();
        arcPath.moveTo(0, arcY);
        // 贝塞尔曲线
        arcPath.quadTo(width / 2, controlY, width, arcY);
        // 底部两侧的延伸
        arcPath.lineTo(width, height);
        // Dropping straight down from both ends of the curve and joining along the bottom encloses
        // everything under the arc.
        arcPath.lineTo(0, height);
        arcPath.close();

        strokePath.rewind();
        strokePath.moveTo(0,arcY);
        strokePath.quadTo(width/2,controlY,width,arcY);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children and the arc are drawn into one offscreen layer covering the whole measured
        // area. restoreToCount then composites that layer back in a single step.
        int layer = canvas.saveLayer(0, 0, getMeasuredWidth(),
                getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Drawn after the children, so the fill hides whatever they drew under the curve.
        canvas.drawPath(arcPath, arcPaint);
        if(strokeVisible) canvas.drawPath(strokePath, strokePaint);
        canvas.restoreToCount(layer);
    }

    public void setMaxOff(int maxOff) {
        this.maxOffset = maxOff;
    }

    /**
     * Only changes whether the stroke is painted; the paths are untouched, so a redraw is enough
     * and no re-measure is needed.
     */
    public void setStrokeVisible(boolean strokeVisible) {
        this.strokeVisible = strokeVisible;
        this.invalidate();
    }

    /**
     * Recolors only the fill; the stroke keeps its translucent white.
     */
    public void setBgColor(int bgColor) {
        arcPaint.setColor(bgColor);
        this.invalidate();
    }
}
