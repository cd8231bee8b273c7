/*
 * A RelativeLayout that cuts a shape out of its own drawing. After each measure it rebuilds a path
 * from ArcPathFactory, using the current size and the height from the first measure. After drawing
 * its children it erases the area under that path to transparent.
 */
package com.ralrodex.cm.ui.mine.arclayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CrescentoContainer extends RelativeLayout {

    Paint paint;
    Path path;
    Context context;
    int measuredWidth = 0, measuredHeight = 0;
    private boolean firstMeasure = true;
    private int initialHeight;
    private PorterDuffXfermode xfermode;

    public CrescentoContainer(Context context) {
        super(context);
        init(context, null);
    }

    public CrescentoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFFFFFF);
        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        if (firstMeasure) {
            // Recorded once, so later measures that change the height still pass the original
            // height to the path factory.
            initialHeight = measuredHeight;
            firstMeasure = false;
        }
        path = ArcPathFactory.createPath(measuredWidth, measuredHeight, initialHeight);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw into an offscreen layer, so the CLEAR paint erases only this view's
        // pixels. restoreToCount then composites the cut result onto the canvas below.
        int count = canvas.saveLayer(0, 0, getMeasuredWidth(), getMeasuredHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        paint.setXfermode(xfermode);
        canvas.drawPath(path, paint);
        // Under CLEAR the paint colour has no effect, and only the path's coverage is erased. The
        // mode is reset here so the paint is back to normal.
        paint.setXfermode(null);
        canvas.restoreToCount(count);
    }
}
