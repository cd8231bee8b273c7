/*
 * Fills its bounds with one rounded rectangle in a single paint colour, using the per-corner radii
 * passed to setRadii. Bounds are copied in onBoundsChange and the path is rebuilt on every draw.
 * Nothing is drawn until bounds are set. Radii follow Path.addRoundRect: eight values, in x,y
 * pairs clockwise from the top-left corner.
 */
package com.ralrodex.cm.ui.mcard.all.level;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RoundRectDrawable extends Drawable {

    private Paint paint;
    private RectF bounds;
    private float[] radii;
    private Path path;


    public RoundRectDrawable() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Before the first bounds change there is nothing to size the shape by, so drawing is
        // skipped.
        if (bounds == null) { return; }
        this.path.reset();
        this.path.addRoundRect(bounds, radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        if (paint != null) {
            paint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (paint != null) {
            paint.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Always reports TRANSLUCENT, since the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Stored as floats for the path, and a redraw is requested so the shape follows the new
        // size.
        this.bounds = new RectF(bounds);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        // Once bounds exist, the intrinsic size equals them; before that the base Drawable value
        // of -1 is returned.
        return bounds==null?super.getIntrinsicWidth():(int) bounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return bounds==null?super.getIntrinsicHeight():(int) bounds.height();
    }

    /**
     * The array is stored, not copied, and no redraw is requested, so new radii appear on the next
     * draw.
     */
    public void setRadii(float[] radii) {
        this.radii = radii;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();

    }
}
