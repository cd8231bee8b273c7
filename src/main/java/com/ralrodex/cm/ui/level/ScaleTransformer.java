/*
 * Scales ViewPager pages by their offset from the center. The centered page is full size, and
 * pages shrink linearly to minScale at one page away. The pivot moves so each shrinking page stays
 * anchored on the edge nearer the center.
 */
package com.ralrodex.cm.ui.level;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScaleTransformer implements ViewPager.PageTransformer {

    //正常状态下,缩放大小的值
    public static final float DEFAULT_SCALE = 0.85f;

    /**
     * Half the page width factor, used to move the pivot between an edge and the middle.
     */
    public static final float CENTER_FACTOR = 1 / 2f;
    private float minScale = DEFAULT_SCALE;

    public ScaleTransformer() {

    }

    public ScaleTransformer(float minScale, ViewPager.PageTransformer transformer) {
        this.minScale = minScale;
    }

    public ScaleTransformer(ViewPager.PageTransformer transformer) {
        this(DEFAULT_SCALE, transformer);
    }


    @Override
    public void transformPage(View view, float position) {
        scalePage(view, position);
    }

    // Pages shrink toward minScale as they move away from the center
    private void scalePage(View view, float position) {
        int pageWidth = view.getWidth();
        ViewCompat.setPivotY(view, view.getHeight() / 2);
        ViewCompat.setPivotX(view, pageWidth / 2);

        // Beyond one page to the left, the page stays at minScale, pivoted at its right edge.
        if (position < -1) {
            ViewCompat.setScaleX(view, minScale);
            ViewCompat.setScaleY(view, minScale);
            ViewCompat.setPivotX(view, pageWidth);
        } else if (position <= 1) {
            if (position < 0) {
                // Example with minScale 0.85 at position -0.5: scale is 0.5 × 0.15 + 0.85 = 0.925
                // and the pivot is at 0.75 of the width. The pivot slides from the right edge at
                // -1 to the middle at 0.
                float scaleFactor = (1 + position) * (1 - minScale) + minScale;
                ViewCompat.setScaleX(view, scaleFactor);
                ViewCompat.setScaleY(view, scaleFactor);
                float translationFactor = pageWidth * (CENTER_FACTOR * -position + CENTER_FACTOR);
                ViewCompat.setPivotX(view, translationFactor);
            } else {
                float scaleFactor = (1 - position) * (1 - minScale) + minScale;
                ViewCompat.setScaleX(view, scaleFactor);
                ViewCompat.setScaleY(view, scaleFactor);
                // Mirror of the left side: at 0.5 the pivot sits at 0.25 of the width and reaches
                // the left edge at 1.
                float translationFactor = pageWidth * ((1 - position) * CENTER_FACTOR);
                ViewCompat.setPivotX(view, translationFactor);
            }
        } else {
            ViewCompat.setPivotX(view, 0);
            ViewCompat.setScaleX(view, minScale);
            ViewCompat.setScaleY(view, minScale);
        }
    }
}
