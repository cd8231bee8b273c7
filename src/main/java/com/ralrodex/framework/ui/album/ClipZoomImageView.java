/*
 * One matrix holds the image's scale and offset. It is set up after layout for each new bitmap and
 * then changed in place by the pinch and drag listeners. After every gesture step, keepClipCovered
 * shifts the image back over the clip square before the matrix is applied.
 */
package com.ralrodex.framework.ui.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for cropping: the image can be zoomed with two fingers and moved with one, and always
 * covers the square clip area (the view's width less the horizontal padding on each side, centred
 * vertically), which {@link #getClipBitmap()} cuts out.
 */
public class ClipZoomImageView extends ImageView {
    /**
     * This limit is relative: the largest zoom is four times minScale, not four times the image's
     * own size.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private int horizontalPadding;
    /**
     * False until fitClipArea has run for the current bitmap; setting a new bitmap clears it so
     * the next layout refits.
     */
    private boolean matrixReady;
    private float minScale = 1f;

    public ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = detector.getScaleFactor();
                // Keeps the scale between the fitting scale and MAX_SCALE times it.
                float target = Math.max(minScale, Math.min(minScale * MAX_SCALE, scale * factor));
                // Scaling by target / scale about the gesture focus lands exactly on target; for
                // example, scale 1.0, minScale 0.75 and factor 1.2 give a ratio of 1.2.
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepClipCovered();
                setImageMatrix(matrix);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                matrix.postTranslate(-distanceX, -distanceY);
                keepClipCovered();
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        matrixReady = false;
        // Requesting layout makes onLayout run again, where fitClipArea sets up the matrix for the
        // new bitmap.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The clip square depends on the view's size, so fitting waits until the view has a
        // nonzero width.
        if (!matrixReady && getDrawable() != null && getWidth() > 0) {
            fitClipArea();
        }
    }

    /**
     * Scales the image so that it just covers the clip square, centred on it.
     */
    private void fitClipArea() {
        Drawable d = getDrawable();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        RectF clip = getClipRect();
        // The larger ratio makes both sides cover the clip; for example, a 600×600 clip over a
        // 1200×800 image gives max(0.5, 0.75) = 0.75, so the image becomes 900×600.
        minScale = Math.max(clip.width() / dw, clip.height() / dh);
        matrix.reset();
        matrix.postScale(minScale, minScale);
        // Centring on the view also centres on the clip square, because the square is inset by the
        // same padding on each side and centred vertically.
        matrix.postTranslate((getWidth() - dw * minScale) / 2f, (getHeight() - dh * minScale) / 2f);
        setImageMatrix(matrix);
        matrixReady = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // Drags are passed on only while no pinch is in progress, so a two-finger gesture does not
        // pan as well.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Consuming every event while an image is set keeps the rest of each gesture coming to
        // this view.
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // The X scale stands for the whole scale because the matrix only ever receives equal X and
        // Y scaling and translations.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Moves the image back so that no part of the clip square lies outside it.
     */
    private void keepClipCovered() {
        Drawable d = getDrawable();
        RectF image = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(image);
        RectF clip = getClipRect();
        float dx = 0;
        float dy = 0;
        // For example, an image left edge at 120 with the clip left edge at 100 gives dx = -20;
        // the image is never smaller than the clip, so at most one edge per axis can show a gap.
        if (image.left > clip.left) {
            dx = clip.left - image.left;
        } else if (image.right < clip.right) {
            dx = clip.right - image.right;
        }
        if (image.top > clip.top) {
            dy = clip.top - image.top;
        } else if (image.bottom < clip.bottom) {
            dy = clip.bottom - image.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    private RectF getClipRect() {
        // For example, a width of 1080 with padding 40 gives a 1000 px square, whose top is
        // (height - 1000) / 2.
        float size = getWidth() - horizontalPadding * 2;
        float top = (getHeight() - size) / 2f;
        return new RectF(horizontalPadding, top, horizontalPadding + size, top + size);
    }

    /**
     * The part of the image inside the clip square, at screen size.
     */
    public Bitmap getClipBitmap() {
        RectF clip = getClipRect();
        // The float sizes are truncated to whole pixels.
        Bitmap bitmap = Bitmap.createBitmap((int) clip.width(), (int) clip.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Shifting the canvas puts the clip square's corner at the bitmap's origin, so drawing the
        // view captures only that square, at screen pixels.
        canvas.translate(-clip.left, -clip.top);
        draw(canvas);
        return bitmap;
    }
}
