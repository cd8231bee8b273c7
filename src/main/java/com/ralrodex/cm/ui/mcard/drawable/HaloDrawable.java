/*
 * Paints one translucent white circle whose radius is half the screen height, centred on the
 * screen centre and shifted sideways by half the screen height, left when mirrored and right
 * otherwise. Position and size come from the screen size, not from getBounds.
 */
package com.ralrodex.cm.ui.mcard.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;

import com.teltaza.base.utils.ViewUtils;

public class HaloDrawable extends Drawable {

    private Paint mPaint;
    private boolean mirrored;

    public HaloDrawable(boolean mirrored) {
        super();
        this.mirrored = mirrored;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#30ffffff"));
    }

    @Override
    public void draw(Canvas canvas) {
        // On a 1080x1920 screen, offset is 960, the centre is (540, 960) and the radius 960, so an
        // unmirrored circle is centred at x=1500.
        float offset = ViewUtils.getScreenSize()[1] * 0.5f;
        float mDx = mirrored ? -offset : offset;
        // save/restoreToCount undoes the translate so the caller's canvas matrix is unchanged
        // after drawing.
        int saveCount = canvas.save();
        canvas.translate(mDx, 0);
        float mCx = ViewUtils.getScreenSize()[0] * 0.5f;
        float mCy = ViewUtils.getScreenSize()[1] * 0.5f;
        canvas.drawCircle(mCx, mCy, ViewUtils.getScreenSize()[1] * .5f, mPaint);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the paint colour has partial alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
