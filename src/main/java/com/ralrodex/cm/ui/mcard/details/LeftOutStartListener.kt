/*
 * Runs the supplied action with the Animator as the animation starts; end, cancel and repeat
 * callbacks do nothing.
 */
package com.ralrodex.cm.ui.mcard.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class LeftOutStartListener(private val action: (Animator) -> Unit) : AnimatorListenerAdapter() {

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)
        action(animation)
    }
}
