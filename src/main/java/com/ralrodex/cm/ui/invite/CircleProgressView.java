/*
 * Draws a circular progress ring: a lighter full-circle track with a progress arc on top, starting
 * at 12 o'clock and running clockwise. setProgress and setTotal only store values, setCircleColor
 * colors both paints, and onDraw fits the circle to the view and computes the sweep.
 */
package com.ralrodex.cm.ui.invite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;

/**
 * 绘制圆圈组件
 */

public class CircleProgressView extends View {

    private static final int START_ANGLE = -90;

    private int viewHeight, viewWidth;
    private Paint trackPaint, progressPaint;

    /**
     * Equal defaults, so a view that is never configured shows a full ring.
     */
    private int progress = 8, total = 8;

    private int centerX, centerY, radius = 1000;//圆心的坐标，和圆的半径

    private int circleColor = 0;//圆圈颜色资源

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeWidth(ViewUtils.dp2px(3));
        progressPaint.setStyle(Paint.Style.STROKE);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeWidth(ViewUtils.dp2px(3));
        trackPaint.setStyle(Paint.Style.STROKE);
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Takes effect at the next draw; unlike setCircleColor, this method does not call invalidate.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        progressPaint.setColor(ViewUtils.getColor(this.circleColor));
        trackPaint.setColor(ViewUtils.getColor(this.circleColor));
        // Must come after setColor, which resets the alpha; 160 out of 255 makes the track a
        // lighter shade of the progress color.
        trackPaint.setAlpha(160);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        centerX = (getRight() - getLeft()) / 2;
        centerY = (getBottom() - getTop()) / 2;

        // The radius is half of the smaller side minus the vertical padding: 100 x 120 with 10 px
        // top and bottom padding gives (100 - 20) / 2 = 40.
        radius = (viewHeight > viewWidth ? viewWidth : viewHeight);
        radius = (radius - getPaddingTop() - getPaddingBottom()) / 2;

        LogUtils.d("CircleProgressView", "onDraw(Canvas canvas):" + "centerX = " + centerX + "," + "centerY = " + centerY + "," + "radius = " + radius);

        RectF rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        // A total of 0 with non-negative progress lands in this branch, so the division below is
        // never reached; progress beyond the total is also drawn as a full circle.
        if (progress >= total) {
            canvas.drawArc(rect, START_ANGLE, 360, false, progressPaint);
        } else {
            // Integer division runs before the conversion to float: progress 3 of total 8 gives
            // 1080 / 8 = 135 degrees.
            float sweepAngle = progress * 360 / total;
            canvas.drawArc(rect, START_ANGLE, 360, false, trackPaint);

            canvas.drawArc(rect, START_ANGLE, sweepAngle, false, progressPaint);
        }

    }

}
