package com.teltaza.ebk.provider.ad.ui

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoader
import com.teltaza.ebk.provider.ad.NativeAd

/**
 * An interstitial ad laid out in [parent]: the ad's first image (or, for an ad its platform draws,
 * the platform's own view) with a close button in the top corner.
 */
class InteractionAdView(private val ad: NativeAd, private val parent: FrameLayout, private val activity: Activity) {

    /**
     * Lays the ad out and registers it with its platform; [onClose] runs when the close button
     * is tapped.
     */
    fun show(onClose: () -> Unit) {
        parent.removeAllViews()
        if (ad.adType == 5) {
            ad.bindView(parent, parent, null)
        } else {
            val image = ImageView(activity)
            image.adjustViewBounds = true
            parent.addView(image, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            val url = ad.imageUrls().firstOrNull()
            if (url != null) {
                ImageLoader.getInstance().displayImage(url, image)
            }
            ad.bindView(parent, image, image)
        }
        val close = ImageView(activity)
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        close.setOnClickListener { onClose() }
        parent.addView(close, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
    }
}
