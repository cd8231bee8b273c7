package com.teltaza.ebk.provider.ad.ui

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.teltaza.ebk.provider.ad.AdManager
import com.teltaza.ebk.provider.ad.AdParam
import com.teltaza.ebk.provider.ad.NativeAd
import com.teltaza.ebk.provider.ad.NativeAdCallback

/**
 * 图片广告位：显示一个位置的若干条广告，一次一条；自动滚动时每 [SCROLL_INTERVAL] 毫秒换下一条。
 */
class AutoScrollAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : FrameLayout(context, attrs) {

    /** Told the view's height once an ad is laid out, so the owner can size the space around it. */
    fun interface OnHeightConfirmListener {
        fun onHeightConfirm(height: Int)
    }

    private var autoScroll = true
    private var heightListener: OnHeightConfirmListener? = null
    private var current = 0

    private val scroller = object : Runnable {
        override fun run() {
            showAd(current + 1)
            postDelayed(this, SCROLL_INTERVAL)
        }
    }

    fun setAutoScroll(autoScroll: Boolean) {
        this.autoScroll = autoScroll
        if (!autoScroll) {
            removeCallbacks(scroller)
        }
    }

    fun setOnHeightConfirmListener(listener: OnHeightConfirmListener) {
        heightListener = listener
    }

    /**
     * Shows [ads]; when there are none yet, or [reload] asks for new ones, loads the ads of
     * [param] into [ads] first. Without a param (the position is off) nothing is loaded.
     */
    fun loadAd(ads: ArrayList<NativeAd>, param: AdParam?, reload: Boolean) {
        if (ads.isNotEmpty() && !reload) {
            show(ads)
            return
        }
        if (param == null) {
            return
        }
        AdManager.createAdLoader(context as Activity).load(param, object : NativeAdCallback {
            override fun callback(loaded: ArrayList<NativeAd>?) {
                ads.clear()
                loaded?.let { ads.addAll(it) }
                show(ads)
            }
        })
    }

    private fun show(ads: List<NativeAd>) {
        removeCallbacks(scroller)
        removeAllViews()
        ads.forEach { ad ->
            val cell = FrameLayout(context)
            SingleBigHolder(ad, cell, context as Activity).setData()
            addView(cell)
        }
        showAd(0)
        post { heightListener?.onHeightConfirm(height) }
        if (autoScroll && ads.size > 1) {
            postDelayed(scroller, SCROLL_INTERVAL)
        }
    }

    /** Shows the ad at [index] (counted round) and hides the others. */
    private fun showAd(index: Int) {
        if (childCount == 0) {
            return
        }
        current = index % childCount
        for (i in 0 until childCount) {
            getChildAt(i).visibility = if (i == current) VISIBLE else GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        removeCallbacks(scroller)
        if (autoScroll && childCount > 1) {
            postDelayed(scroller, SCROLL_INTERVAL)
        }
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(scroller)
        super.onDetachedFromWindow()
    }

    companion object {
        private const val SCROLL_INTERVAL = 5000L
    }
}
