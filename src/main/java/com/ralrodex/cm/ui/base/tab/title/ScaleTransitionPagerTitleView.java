/*
 * Adds a size animation to the colour title: each callback first lets the parent set the colour,
 * then scales the view equally on both axes. Entering moves the scale from minScale up to 1 and
 * leaving from 1 down to minScale by the same fraction, while selection snaps to either end.
 */
package com.ralrodex.cm.ui.base.tab.title;

import android.content.Context;

/**
 * A colour-blending title that also grows from minScale to full size as its page comes in.
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    /**
     * The view stays at scale 1 until setMinScale or a callback first scales it.
     */
    private float minScale = 0.75f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        setScale(minScale);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // With minScale 0.75 and enterPercent 0.4, the scale is 0.75 + 0.25 × 0.4 = 0.85.
        setScale(minScale + (1.0f - minScale) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // With minScale 0.75 and leavePercent 0.4, the scale is 1 − 0.25 × 0.4 = 0.9.
        setScale(1.0f + (minScale - 1.0f) * leavePercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setScale(1.0f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setScale(minScale);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
