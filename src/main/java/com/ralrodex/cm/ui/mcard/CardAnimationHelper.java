/*
 * Builds an entrance animation for a card view: after a 100 ms delay the card grows from half size
 * to full while fading in over 1000 ms, and then it settles with a short 0.98-to-1 scale. The
 * returned set is not started here, and the optional listener is attached to the first phase only.
 */
package com.ralrodex.cm.ui.mcard;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.teltaza.base.utils.AnimatorUtil;

public class CardAnimationHelper {

    private static final float START_SCALE = 0.5f;
    private static final float END_SCALE = 1;
    private static final int DELAY_MS = 100;

    public static AnimatorSet createEnterAnimator(View target, Animator.AnimatorListener listener) {
        AnimatorSet scaleWithAlphaSet =
                AnimatorUtil.playScaleAnimation(target, START_SCALE, END_SCALE, 1000);
        if (listener != null) {
            scaleWithAlphaSet.addListener(listener);
        }
        scaleWithAlphaSet.playTogether(AnimatorUtil.fadeAnimator(target, 0, 1, 1000));
        scaleWithAlphaSet.setStartDelay(DELAY_MS);

        // Second phase runs 600 ms with no extra delay and starts only after the scale-and-fade
        // phase ends.
        AnimatorSet scaleBigSet = createScaleAnimator(target, 0.98f, 1f, 600, 0);

        AnimatorSet set = new AnimatorSet();
        set.setTarget(target);
        // An interpolator set on an AnimatorSet is applied to every child animation, so both
        // phases ease in and out.
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.play(scaleBigSet).after(scaleWithAlphaSet);

        return set;
    }

    @NonNull
    private static AnimatorSet createScaleAnimator(View target, float start, float end, int
            duration, int delay) {
        AnimatorSet set = AnimatorUtil.playScaleAnimation(target, start, end, duration, delay, -1, 2);
        return set;
    }
}
