/*
 * Fills the whole view with highlightColor and cuts a transparent pill-shaped hole at
 * highlightRect, so whatever lies behind the view shows through only there. setup stores the color
 * and rectangle and triggers a redraw. onDraw reads highlightRect unconditionally, so setup must
 * run before the first draw.
 */
package com.ralrodex.cm.ui.selfie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ScreenHighLightView extends View {
    private RectF rect = new RectF();
    private RectF highlightRect;
    private int highlightColor;
    private PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScreenHighLightView(Context context) {
        this(context, null);
    }

    public ScreenHighLightView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ScreenHighLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.left = 0;
        rect.top = 0;
        rect.right = getWidth();
        rect.bottom = getBottom();
        int layerId;
        // Drawing into an offscreen layer means the SRC_OUT pass clears pixels of this layer only,
        // not the content already on the canvas beneath it.
        layerId = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG
        );
        paint.setColor(highlightColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // The corner radius is half the hole's height, which rounds the ends fully. Example: a
        // hole from top 195 to bottom 260 gets radius 32.
        int round = (int) ((highlightRect.bottom - highlightRect.top) / 2);
        paint.setXfermode(clearMode);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawRoundRect(highlightRect, round, round, paint);
        canvas.restoreToCount(layerId);
        // Reset so the next frame's fill is drawn normally rather than with SRC_OUT.
        paint.setXfermode(null);
        super.onDraw(canvas);
    }

    public void setup(int highlightColor, RectF highlightRect) {
        this.highlightRect = highlightRect;
        // Grows the caller's RectF in place by 5 px left and up and 50 px right, leaving the
        // bottom unchanged. Example: (100,200,300,260) becomes (95,195,350,260). Passing the same
        // object again grows it again.
        this.highlightRect.left -= 5;
        this.highlightRect.top -= 5;
        this.highlightRect.right += 50;
        this.highlightColor = highlightColor;
        invalidate();
    }
}
