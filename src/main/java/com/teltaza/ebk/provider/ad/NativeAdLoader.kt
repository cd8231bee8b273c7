package com.teltaza.ebk.provider.ad

import android.app.Activity
import android.view.ViewGroup

/**
 * Loads the ads of one screen from the first ad platform that the router finds. Without a
 * platform every request ends at once with no ad: callbacks get null and the listener
 * [ADListener.onAdFailed].
 */
class NativeAdLoader(private val activity: Activity) {

    private var listener: ADListener? = null

    fun setAdListener(listener: ADListener?) {
        this.listener = listener
    }

    fun load(param: AdParam, callback: NativeAdCallback) {
        val platform = findPlatform()
        if (platform == null) {
            listener?.onAdFailed(param, NO_PLATFORM)
            callback.callback(null as ArrayList<NativeAd>?)
            return
        }
        platform.loadNativeAds(activity, param, callback)
    }

    fun load(param: AdParam, callback: AdViewCallback) {
        val platform = findPlatform()
        if (platform == null) {
            listener?.onAdFailed(param, NO_PLATFORM)
            callback.onViewLoaded(null)
            return
        }
        platform.loadAdView(activity, param, callback)
    }

    /** Plays a reward video; without a platform the video fails and earns no reward. */
    fun loadVideoAd(param: AdParam, reward: OnVideoAdRewardListener) {
        val platform = findPlatform()
        if (platform == null) {
            listener?.onAdFailed(param, NO_PLATFORM)
            reward.onReward(false)
            return
        }
        platform.loadVideoAd(activity, param, listener, reward)
    }

    /** Shows the ad (a splash) in [container]; the listener hears how it goes. */
    fun showInContainer(param: AdParam, container: ViewGroup) {
        val platform = findPlatform()
        if (platform == null) {
            listener?.onAdFailed(param, NO_PLATFORM)
            return
        }
        platform.showInContainer(activity, param, container, listener)
    }

    private fun findPlatform(): IAdPlatform? = GdtAdPlatformLoader() ?: TtAdPlatformLoader()

    companion object {
        const val NO_PLATFORM = "no ad platform"
    }
}
