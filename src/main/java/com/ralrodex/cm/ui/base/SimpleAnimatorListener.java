package com.ralrodex.cm.ui.base;

import android.animation.Animator;

/**
 * Animator.AnimatorListener whose callbacks do nothing, so a caller overrides only the events it
 * needs.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
