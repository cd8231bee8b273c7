/*
 * Shows a bitmap scaled to fit and centred in the view, dims the picture outside a framed crop
 * window, and lets the user drag that window within the picture. layoutCrop recomputes both
 * rectangles whenever the bitmap, a ratio setting or the view size changes, so each such call puts
 * a dragged window back in the centre. Touch only moves the window and never resizes it, and
 * getCroppedImage maps the window back to bitmap pixels.
 */
package com.ralrodex.cm.facedetector.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture with a crop window over it, which the user moves with a finger. The window
 * keeps the aspect ratio when that is fixed, and is as large as the picture allows less the
 * padding ratio on each side.
 */
public class CropImageView extends View {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadePaint = new Paint();
    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();

    private Bitmap bitmap;
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private float paddingRatio;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        shadePaint.setColor(0x99000000);
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        layoutCrop();
    }

    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        layoutCrop();
    }

    public void setPaddingRatio(float ratio) {
        paddingRatio = ratio;
        layoutCrop();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutCrop();
    }

    /**
     * @return the part of the picture under the crop window, or null without a picture
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        // One view pixel covers this many bitmap pixels: a 2000-wide bitmap fitted to a 1080-wide
        // rectangle gives about 1.85, so a window 324 px into the picture starts at bitmap x 600.
        float scale = bitmap.getWidth() / imageRect.width();
        int x = Math.max(0, Math.round((cropRect.left - imageRect.left) * scale));
        int y = Math.max(0, Math.round((cropRect.top - imageRect.top) * scale));
        // Rounding can reach past the bitmap's edge, so width and height are cut to what lies
        // right of x and below y, and kept at 1 or more below, because createBitmap rejects a
        // region outside the bitmap or of zero size.
        int w = Math.min(bitmap.getWidth() - x, Math.round(cropRect.width() * scale));
        int h = Math.min(bitmap.getHeight() - y, Math.round(cropRect.height() * scale));
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, w), Math.max(1, h));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCrop();
    }

    /** Fits the picture in the view and centres the largest crop window the settings allow. */
    private void layoutCrop() {
        imageRect.setEmpty();
        cropRect.setEmpty();
        // Without a bitmap or a laid-out size both rectangles stay empty, so onDraw draws nothing
        // and onTouchEvent declines touches.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            invalidate();
            return;
        }
        // Fit-inside scale: a 1080x1920 view and a 2000x1000 bitmap give min(0.54, 1.92) = 0.54, a
        // 1080x540 picture at (0, 690)-(1080, 1230).
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float iw = bitmap.getWidth() * scale;
        float ih = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - iw) / 2, (getHeight() - ih) / 2, (getWidth() + iw) / 2, (getHeight() + ih) / 2);
        float cw = iw * (1 - 2 * paddingRatio);
        float ch = ih * (1 - 2 * paddingRatio);
        if (fixedAspectRatio && aspectX > 0 && aspectY > 0) {
            // The side too long for the ratio is shortened: with padding ratio 0.1 the window
            // starts at 864x432, and at 1:1 the width becomes 432, a 432x432 window centred at
            // (540, 960).
            if (cw * aspectY > ch * aspectX) {
                cw = ch * aspectX / aspectY;
            } else {
                ch = cw * aspectY / aspectX;
            }
        }
        cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
                imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        Path shade = new Path();
        // Even-odd filling leaves the area inside both rectangles unfilled, so only the picture
        // outside the window is dimmed.
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageRect, Path.Direction.CW);
        shade.addRect(cropRect, Path.Direction.CW);
        canvas.drawPath(shade, shadePaint);
        canvas.drawRect(cropRect, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cropRect.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The window moves with the finger but never leaves the picture.
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Each move is clamped between the gap on the left (zero or negative) and the gap
                // on the right (zero or positive): with the window's right edge at 756 and the
                // picture's at 1080, a 400 px move right becomes 324.
                dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
