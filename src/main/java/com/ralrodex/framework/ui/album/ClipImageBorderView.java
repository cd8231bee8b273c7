/*
 * Draws the crop overlay: a square window centred vertically and inset horizontalPadding from the
 * left and right edges, with the area around it darkened and the window outlined. The square's
 * size is recomputed on every draw from the view's current width, height and horizontal padding.
 */
package com.ralrodex.framework.ui.album;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 裁剪图片边框提示
 */
public class ClipImageBorderView extends View {
    private int verticalPadding;// 边框与上下的间距
    private int horizontalPadding;// 边框与左右的间距
    /**
     * The 1 here is in dp; the constructor replaces it with the pixel value.
     */
    private int borderWidth = 1;// 边框宽度
    private int borderColor = Color.parseColor("#FFFFFF");// 边框颜色
    private int clipSize;// 宽
    private Paint borderPaint;

    public ClipImageBorderView(Context context) {
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources()
                .getDisplayMetrics());
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 1080, horizontalPadding 60 and height 1600 give clipSize 960 and
        // verticalPadding (1600 - 960) / 2 = 320, so the square spans x 60 to 1020 and y 320 to
        // 1280.
        clipSize = getWidth() - horizontalPadding * 2;
        verticalPadding = (getHeight() - clipSize) / 2;

        // 绘制四周阴影
        borderPaint.setColor(Color.parseColor("#aa000000"));
        borderPaint.setStyle(Paint.Style.FILL);
        // The left and right strips cover the full height and the top and bottom strips only the
        // width between them, so no area is darkened twice.
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), borderPaint);// 左
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), borderPaint);// 右
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalPadding, borderPaint);// 上
        canvas.drawRect(horizontalPadding, getHeight() - verticalPadding, getWidth() - horizontalPadding, getHeight(),
                borderPaint);//下

        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(horizontalPadding, verticalPadding, getWidth() - horizontalPadding,
                getHeight() - verticalPadding, borderPaint);
    }

    /**
     * 设置水平方向padding
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        // Only read in onDraw, so the new value takes effect on the next draw.
        this.horizontalPadding = mHorizontalPadding;
    }
}
