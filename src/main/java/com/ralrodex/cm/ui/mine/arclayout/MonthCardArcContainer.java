/*
 * Draws the same kind of curved overlay as the general arc container: a quadratic curve
 * edge-to-edge, filled down to the bottom above the padding, and a translucent stroke along the
 * curve. Here the curve's height does not follow growth of the view. It sits at fixed dp distances
 * above the bottom, and those distances are chosen from three tiers of screen pixel width.
 * onMeasure rebuilds the fill and stroke paths on every pass. dispatchDraw paints the children
 * first and then the shape, and it always draws the stroke.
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
public class MonthCardArcContainer extends RelativeLayout {
    Path arcPath;
    Paint arcPaint;
    Context context;
    private PorterDuffXfermode clearMode;
    int width = 0;
    int height = 0;
    // 第一次测量的时候，即初始化时的高度
    private int initialHeight;
    private boolean firstMeasure = true;
    private int maxOffset = Integer.MAX_VALUE;
    /**
     * Holds only the curve segment, so the stroke follows the arc and not the sides of the fill.
     */
    private Path strokePath;
    private Paint strokePaint;

    public MonthCardArcContainer(Context context) {
        this(context, null);
    }

    public MonthCardArcContainer(Context context, AttributeSet attrs) {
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
        // White with alpha 0x33, giving a faint outline over the fill.
        strokePaint.setColor(Color.parseColor("#33ffffff"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ViewUtils.getDimen(R.dimen.one_dp));
        strokePath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height excludes bottom padding, so the fill ends above the padded strip.
        width = getMeasuredWidth();
        // 预留底部的高度
        height = getMeasuredHeight() - getPaddingBottom();
        if (firstMeasure) {
            initialHeight = height;
            firstMeasure = false;
        }
        // 上半部分高度，及圆弧顶部到屏幕距离
        float arcY = this.height - ViewUtils.dp2px(130 + 8);
        // Default tier for screens 1080px wide or more: the ends sit 138dp above the bottom and
        // the control height is 90dp above it, 48dp below the ends.
        float controlHeight = this.height - ViewUtils.dp2px(90);
        // Screen pixel width picks the tier, not this view's width: below 720 is small, 720 to
        // 1079 is medium, and anything else keeps the defaults. Example: a 800px screen uses the
        // medium tier, with ends 95dp and control 50dp above the bottom, 45dp apart.
        int standardWidth = ViewUtils.getScreenSize()[0];
        if (standardWidth < 720) {
            //小尺寸手机
            arcY = this.height - ViewUtils.dp2px(85);
            // Small tier: ends 85dp and control 40dp above the bottom, also 45dp apart.
            controlHeight = this.height - ViewUtils.dp2px(40);
        } else if (standardWidth < 1080) {
            //中尺寸
            arcY = height - ViewUtils.dp2px(95);
            controlHeight = height - ViewUtils.dp2px(50);
        }
        // 左端起点
        PointF startPoints = new PointF(0, arcY);
        // 贝塞尔控制点
        PointF controlPoints = new PointF(width / 2, controlHeight);
        // 右端终点
        PointF endPoints = new PointF(width, arcY);

        //控制点的Y
        float controlY = ViewUtils.getBezierControlPoint(startPoints, controlPoints, endPoints).y;

        // Clearing the path first keeps repeated measure passes from stacking curves.
        arcPath.rewind();
        arcPath.moveTo(0, arcY);
        // 贝塞尔曲线
        arcPath.quadTo(width / 2, controlY, width, arcY);
        // 底部两侧的延伸
        arcPath.lineTo(width, height);
        arcPath.lineTo(0, height);
        arcPath.close();

        // The stroke repeats the curve with the same end and control values, so it lines up with
        // the fill's top edge.
        strokePath.rewind();
        strokePath.moveTo(0, arcY);
        strokePath.quadTo(width / 2, controlY, width, arcY);
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children, fill and stroke are drawn into one offscreen layer and composited back
        // together by restoreToCount.
        int layer = canvas.saveLayer(0, 0, getMeasuredWidth(),
                getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        canvas.drawPath(arcPath, arcPaint);
        // Unlike the general container, this one has no switch, so the outline is always painted.
        canvas.drawPath(strokePath, strokePaint);
        canvas.restoreToCount(layer);
    }

    public void setMaxOff(int maxOff) {
        this.maxOffset = maxOff;
    }
}
