/*
 * Draws a sine wave around the view's vertical middle and fills everything below it, down to the
 * bottom edge, with the paint's colour. Each onDraw advances phase by PHASE_STEP and asks for the
 * next frame while the view is VISIBLE. That keeps the wave moving with no separate animator.
 * setWaveColor changes the paint and redraws.
 */
package com.ralrodex.cm.ui.signin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving wave across the lower half of the view, filled with the wave colour, under the
 * sign-in page's header picture.
 */
public class WaveLoadingView extends View {

    /** How far the wave moves per frame, in radians. */
    private static final float PHASE_STEP = 0.08f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float phase;

    public WaveLoadingView(Context context) {
        super(context);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWaveColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout there is nothing to draw, and no next frame is posted either.
        if (width == 0 || height == 0) {
            return;
        }
        // For a height of 200 px, amplitude is 25 and baseline 100, so the wave runs between y 75
        // and 125.
        float amplitude = height / 8f;
        float baseline = height / 2f;
        path.reset();
        path.moveTo(0, height);
        // Samples every 4 px, and the angle spans 2π over the width, so exactly one wave period
        // crosses the view. The lineTo to (width, height) closes the shape even when width is not
        // a multiple of 4.
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * x / width + phase;
            path.lineTo(x, (float) (baseline + amplitude * Math.sin(angle)));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
        // While hidden the phase stops and no frame is requested, so the loop halts until
        // something redraws the view.
        if (getVisibility() == VISIBLE) {
            phase += PHASE_STEP;
            postInvalidateOnAnimation();
        }
    }
}
