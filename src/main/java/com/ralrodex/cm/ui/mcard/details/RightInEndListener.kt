/*
 * Invokes the stored action, passing the Animator, on each end notification; all other listener
 * callbacks inherit empty adapter bodies.
 */
package com.ralrodex.cm.ui.mcard.details

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class RightInEndListener(private val action: (Animator) -> Unit) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        action(animation)
    }
}
