package com.teltaza.ebk.provider.ad.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.teltaza.ebk.provider.R
import com.teltaza.ebk.provider.ad.NativeAd

/**
 * 插屏广告view: the interstitial ad laid out as one big image, with a close button.
 */
class InteractionAdView(private val ad: NativeAd, private val parent: ViewGroup, private val activity: Activity) {

    /** Lays the ad out in the parent; the close button calls [onClose]. */
    fun show(onClose: () -> Unit) {
        val adLayout = LayoutInflater.from(activity).inflate(R.layout.ad_interaction, parent, true)
        SingleBigHolder(ad, adLayout.findViewById(R.id.ad_interaction_content), activity).setData()
        adLayout.findViewById<View>(R.id.ad_interaction_close).setOnClickListener { onClose() }
    }
}
