package com.ralrodex.cm.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Reader page image that takes the full width and a height in the source image's proportions,
 * so a page keeps its place in the list before its bitmap has loaded.
 */
public class AdjustHeightImageView extends ImageView {
    private int srcImgW;
    private int srcImgH;

    public AdjustHeightImageView(Context context) {
        super(context);
    }

    public AdjustHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The source image's size in pixels; the view's height follows its proportions.
     */
    public void setSrcSize(int width, int height) {
        if (width != srcImgW || height != srcImgH) {
            srcImgW = width;
            srcImgH = height;
            requestLayout();
        }
    }

    public int getSrcImgW() {
        return srcImgW;
    }

    public int getSrcImgH() {
        return srcImgH;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (srcImgW <= 0 || srcImgH <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) ((long) width * srcImgH / srcImgW);
        setMeasuredDimension(width, height);
    }
}
