/*
 * Fills the area under a downward-bowing quadratic curve with a vertical gradient that fades from
 * faint white to opaque white, layered over the children. The horizontal extent comes from the
 * screen pixel width rather than the measured width. The curve's reference height is 80% of that
 * width, and the gradient band is 40% of the reference height. In onMeasure, the difference
 * between the measured height and the reference height shifts the curve's ends and deepens or
 * flattens the bow. The gradient is rebuilt there too, and dispatchDraw paints the fill with the
 * latest gradient.
 */
package com.ralrodex.cm.ui.mine.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

/**
 * 圆弧容器
 */
public class TopArcContainer extends RelativeLayout {
    Path arcPath;
    Path strokePath;
    Paint fillPaint;
    Paint strokePaint;
    Context context;
    private PorterDuffXfermode clearMode;
    /**
     * Read once in init, so every x coordinate of the curve spans the full screen width even if
     * the view is narrower.
     */
    int screenWidth = 0;
    int height = 0;
    private boolean firstMeasure = true;
    private int maxOffset = Integer.MAX_VALUE;
    /**
     * Base distance the control height lies below the curve ends; onMeasure scales it by rate + 1.
     */
    private static final int arcOffset = ViewUtils.dp2px(30);
    /**
     * 尺寸高度 用于控制弧度
     */
    private static final int arcRefHeight = ViewUtils.dp2px(30);
    /**
     * Height of the gradient band at the bottom. It is also the default distance of the curve ends
     * above the bottom.
     */
    private int gradientHeight;
    private LinearGradient gradient;
    /**
     * End points of the curve. Their x values are fixed in init, and onMeasure overwrites their y
     * values.
     */
    private PointF startPoint = new PointF();
    private PointF endPoint = new PointF();
    private int gradientStartColor = Color.parseColor("#11FFFFFF");
    private int gradientEndColor = Color.WHITE;
    /**
     * Example: a 1000px screen gives baseHeight 800 and gradientHeight 320.
     */
    private int baseHeight;

    public TopArcContainer(Context context) {
        this(context, null);
    }

    public TopArcContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 初始化方法
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        arcPath = new Path();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(ViewUtils.getDimen(R.dimen.one_dp));
        strokePath = new Path();
        screenWidth = ViewUtils.getScreenSize()[0];
        baseHeight = (int) (screenWidth * 0.8F);
        gradientHeight = (int) (baseHeight * 0.4);
        startPoint.x = 0;
        // Provisional y values; onMeasure replaces them with arcY before any path is built.
        startPoint.y = baseHeight - gradientHeight;
        endPoint.x = screenWidth;
        endPoint.y = baseHeight - gradientHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 预留底部的高度
        height = getMeasuredHeight() - getPaddingBottom();
        // Positive when the view is taller than the reference height, negative when it is shorter.
        float offsetHeight = height - baseHeight;
        //圆弧比例系数
        final float COEFFICIENT = 0.35F;
        //圆弧顶部到屏幕距离
        int arcY = (int) (height - gradientHeight - COEFFICIENT * offsetHeight);
        // Example with screenWidth 1000, a measured height of 900, no padding and 30dp at 90px:
        // offsetHeight 100, so arcY = 900 - 320 - 35 = 545. Then rate = 100 / 90 * 0.5 ≈ 0.56 and
        // controlHeight ≈ 545 + 90 * 1.56 ≈ 685.
        startPoint.y = arcY;
        endPoint.y = arcY;
        float scale = 0.5F;
        // When the height equals baseHeight, rate is 0 and the control height is arcOffset below
        // the ends. Once the view is more than 2 * arcRefHeight shorter, rate + 1 goes negative
        // and the control rises above the ends.
        float rate = offsetHeight / arcRefHeight * scale;
        //控制点高度
        float controlHeight = arcY + arcOffset * (rate + 1);
        // 贝塞尔控制点
        PointF controlPoints = new PointF(screenWidth / 2, controlHeight);
        //控制点的Y
        float controlY = ViewUtils.getBezierControlPoint(startPoint, controlPoints, endPoint).y;

        // Clearing first keeps repeated measure passes from appending more curves to the path.
        arcPath.rewind();
        arcPath.moveTo(startPoint.x, startPoint.y);
        //绘制贝塞尔曲线
        arcPath.quadTo(screenWidth / 2, controlY, endPoint.x, endPoint.y);
        // 底部两侧的延伸
        arcPath.lineTo(screenWidth, height);
        // Closes the region by dropping down the screen-width edges and joining along the bottom.
        arcPath.lineTo(0, height);
        arcPath.close();

        // The gradient runs vertically over the bottom gradientHeight pixels. CLAMP paints any
        // part of the fill above that band in the faint start color, which happens whenever arcY
        // rises above height - gradientHeight.
        gradient = new LinearGradient(0, height - gradientHeight, 0, height, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children and fill share one offscreen layer, which restoreToCount composites back.
        int layer = canvas.saveLayer(0, 0, getMeasuredWidth(),
                getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // The shader is reassigned on each draw, so the paint uses whatever gradient the latest
        // onMeasure built.
        fillPaint.setShader(gradient);
        canvas.drawPath(arcPath, fillPaint);
        canvas.restoreToCount(layer);
    }

    public void setMaxOff(int maxOff) {
        this.maxOffset = maxOff;
    }
}
