package com.teltaza.ebk.provider.ad

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

/**
 * One native ad as its platform delivers it: the texts and images the app lays out itself, and
 * the views that report its impression and clicks to the platform.
 */
interface NativeAd {

    /** How the ad is shown: 2 small image, 3 draw (video), 4 feed, 5 a view the platform draws */
    val adType: Int

    fun title(): String?

    fun description(): String?

    fun imageUrls(): List<String>

    fun logoUrl(): String?

    fun logoBitmap(): Bitmap?

    /** 4: the ad downloads an app; otherwise it opens a page */
    fun actionType(): Int

    /** Registers the laid-out views with the platform: [clickView] starts the ad's action. */
    fun bindView(container: ViewGroup, root: View, clickView: View?)

    /** The view the platform draws itself (type 5), shown as it is. */
    val view: View?

    /** Reports the impression of [view], which the app shows without [bindView]. */
    fun reportShow()

    fun destroy()
}
