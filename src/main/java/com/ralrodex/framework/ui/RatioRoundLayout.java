/*
 * Lays out its children at a fixed width-to-height ratio and then cuts rounded corners out of what
 * they draw. onMeasure turns an exact width into an exact height using the ratio attribute.
 * dispatchDraw draws the children into an offscreen layer, erases the four corner regions from
 * that layer with a DST_OUT paint, and restores the layer onto the canvas. Each corner radius
 * comes from its own attribute and falls back to a shared radius; a corner whose radius is zero or
 * less stays square.
 */
package com.ralrodex.framework.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralrodex.cm.R;

/**
 * 只对子view做圆角处理，不对当前layout包裹的范围做处理
 */
public class RatioRoundLayout extends RelativeLayout {

    private static final float ZERO_RADIUS = 0;

    /**
     * Fills each corner path with DST_OUT, so wherever it paints, the children's pixels in the
     * layer become transparent instead of being covered with white.
     */
    private Paint cornerPaint;
    /**
     * Paint for saveLayer; its null xfermode composites the layer back onto the canvas normally.
     */
    private Paint layerPaint;
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    /**
     * Width divided by height of the area inside the padding; defaults to 1, a square.
     */
    private float ratio;

    public RatioRoundLayout(Context context) {
        this(context, null);
    }

    public RatioRoundLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundRatioLayout);
        // Index 0 is read first because it is the default for each of the four per-corner indices
        // below; when it is absent too, the default is 0, which means no rounding.
        float allRoundRadius = array.getDimension(0, 0);
        topLeftRadius = array.getDimension(3, allRoundRadius);
        topRightRadius = array.getDimension(4, allRoundRadius);
        bottomLeftRadius = array.getDimension(1, allRoundRadius);
        bottomRightRadius = array.getDimension(2, allRoundRadius);
        ratio = array.getFloat(5, 1f);
        array.recycle();

        cornerPaint = new Paint();
        cornerPaint.setColor(0xffffffff);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setStyle(Paint.Style.FILL);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        layerPaint = new Paint();
        layerPaint.setXfermode(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // Only an exact width drives the ratio; with AT_MOST or UNSPECIFIED the layout measures as
        // a plain RelativeLayout and the ratio is ignored.
        if (mode == MeasureSpec.EXACTLY) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            // 内部width
            int innerWidth = widthSize - getPaddingLeft() - getPaddingRight();
            // Adding 0.5 before the cast rounds to the nearest pixel. Example: exact width 400,
            // left and right padding 20 each, ratio 1.5 give innerWidth 360, innerHeight (int)(240
            // + 0.5) = 240, and a measured height of 240 plus the top and bottom padding.
            int innerHeight = (int) (innerWidth / ratio + 0.5f);
            // 外部高 = (内部高 + 上下padding)
            int heightSize = innerHeight + getPaddingTop() + getPaddingBottom();

            int widthSpec = MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
            // Children are measured at the inner size as exact specs before the measured size is
            // set; super.onMeasure then runs with both outer sizes made exact so RelativeLayout
            // works within the same box.
            measureChildren(widthSpec, heightSpec);
            setMeasuredDimension(widthSize, heightSize);
            super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw into this offscreen layer so the DST_OUT corners erase only their pixels,
        // not what is already on the canvas below.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), layerPaint,
                Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // With no positive radius there is nothing to erase, but the layer must still be restored
        // to keep saveLayer and restore balanced.
        if (topLeftRadius <= ZERO_RADIUS && topRightRadius <= ZERO_RADIUS && bottomLeftRadius <= ZERO_RADIUS
                && bottomRightRadius <= ZERO_RADIUS) {
            canvas.restore();
            return;
        }
        drawTopLeftCorner(canvas);
        drawTopRightCorner(canvas);
        drawBottomLeftCorner(canvas);
        drawBottomRightCorner(canvas);
        canvas.restore();
    }

    // 画四个角

    private void drawTopLeftCorner(Canvas canvas) {
        // The path runs from (0, r) to the corner (0, 0) to (r, 0), then along the circle of
        // radius r that touches both edges back towards (0, r); the closed shape is the sliver
        // outside that quarter circle, the only part erased. For r = 10 it lies inside the 10 by
        // 10 square at the corner.
        if (topLeftRadius > ZERO_RADIUS) {
            final float startX = ZERO_RADIUS, startY = ZERO_RADIUS;
            Path path = new Path();
            path.moveTo(startX, startY + topLeftRadius);
            path.lineTo(startX, startY);
            path.lineTo(startX + topLeftRadius, startY);
            path.arcTo(new RectF(startX, startY, startX + topLeftRadius * 2, startY + topLeftRadius * 2), -90, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Mirrors the top-left cut on the right edge: the arc starts at angle 0 at (width, r) and
     * sweeps counterclockwise to the top edge at x = width - r.
     */
    private void drawTopRightCorner(Canvas canvas) {
        if (topRightRadius > ZERO_RADIUS) {
            final int width = getWidth();
            final float startX = width, startY = ZERO_RADIUS;
            Path path = new Path();
            path.moveTo(startX - topRightRadius, startY);
            path.lineTo(startX, startY);
            path.lineTo(startX, startY + topRightRadius);
            path.arcTo(new RectF(startX - topRightRadius * 2, startY, startX, startY + topRightRadius * 2), 0, -90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Same cut at the bottom-left, measured up from getHeight(); the arc sweeps from 90 degrees on
     * the bottom edge to 180 on the left edge.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        if (bottomLeftRadius > ZERO_RADIUS) {
            final int height = getHeight();
            final float startX = ZERO_RADIUS, startY = height;
            Path path = new Path();
            path.moveTo(startX, startY - bottomLeftRadius);
            path.lineTo(startX, startY);
            path.lineTo(startX + bottomLeftRadius, startY);
            path.arcTo(new RectF(startX, startY - bottomLeftRadius * 2, startX + bottomLeftRadius * 2, startY), 90, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }

    /**
     * Same cut at the bottom-right, anchored at (getWidth(), getHeight()); the arc sweeps from 0
     * on the right edge to 90 on the bottom edge.
     */
    private void drawBottomRightCorner(Canvas canvas) {
        if (bottomRightRadius > ZERO_RADIUS) {
            final int height = getHeight();
            final int width = getWidth();
            final float startX = width, startY = height;
            Path path = new Path();
            path.moveTo(startX - bottomRightRadius, startY);
            path.lineTo(startX, startY);
            path.lineTo(startX, startY - bottomRightRadius);
            path.arcTo(new RectF(startX - bottomRightRadius * 2, startY - bottomRightRadius * 2, startX, startY), 0, 90);
            path.close();
            canvas.drawPath(path, cornerPaint);
        }
    }
}
