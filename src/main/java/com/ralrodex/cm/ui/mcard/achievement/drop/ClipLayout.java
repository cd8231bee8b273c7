/*
 * Clips everything the children draw to the lower part of the canvas, hiding a top band whose
 * height is clipRatio times the canvas height; setClipBi changes the ratio and redraws.
 */
package com.ralrodex.cm.ui.mcard.achievement.drop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ClipLayout extends FrameLayout {

    private float clipRatio = 0f;

    public ClipLayout(Context context) {
        super(context);
    }

    public ClipLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int height = canvas.getHeight();
        // Ratio 0 hides nothing, 0.25 on a 400px canvas starts the visible rect at y=100, and 1
        // leaves an empty rect so nothing shows.
        int clipHeight = (int)(height * clipRatio);
        Rect rect = new Rect(0, clipHeight, canvas.getWidth(), height);
        canvas.save();
        canvas.clipRect(rect);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    public void setClipBi(float ratio){
        clipRatio = ratio;
        invalidate();
    }
}
