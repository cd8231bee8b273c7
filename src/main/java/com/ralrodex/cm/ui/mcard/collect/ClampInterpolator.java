/*
 * Follows its input linearly but caps it at 0.9, so the final tenth of an animation is never
 * reached.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.view.animation.Interpolator;

public class ClampInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float x) {
        return (x > 0.9f) ? 0.9f : x;
    }
}
