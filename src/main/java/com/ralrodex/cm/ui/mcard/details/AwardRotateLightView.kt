/*
 * Shows the award_rotate_light drawable centered and unscaled, and spins it endlessly about its
 * own center from the moment the view is constructed.
 */
package com.ralrodex.cm.ui.mcard.details

import android.content.Context
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import com.ralrodex.cm.R

/**
 * Desc：旋转的光效
 */
class AwardRotateLightView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs) {

    init {
        setImageResource(R.drawable.award_rotate_light)
        scaleType = ScaleType.CENTER

        // Pivots at 0.5 of the view's own width and height, so the light turns in place. One full
        // 360° turn takes 3000 ms at constant speed and restarts forever.
        val rotateAnimation = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation.duration = 3000
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.repeatMode = Animation.RESTART
        rotateAnimation.interpolator = LinearInterpolator()

        startAnimation(rotateAnimation)
    }
}
