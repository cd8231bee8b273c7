package com.teltaza.ebk.provider.ad

import android.app.Activity
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.template.IProvider

/**
 * An ad platform (GDT, Toutiao), found through the router ("/gdt/ad", "/tt/ad"); without one no
 * ad is loaded.
 */
interface IAdPlatform : IProvider {

    fun loadNativeAds(activity: Activity, param: AdParam, callback: NativeAdCallback)

    fun loadAdView(activity: Activity, param: AdParam, callback: AdViewCallback)

    /** Plays a reward video; [reward] hears whether the user earned the reward. */
    fun loadVideoAd(activity: Activity, param: AdParam, listener: ADListener?, reward: OnVideoAdRewardListener)

    fun showInContainer(activity: Activity, param: AdParam, container: ViewGroup, listener: ADListener?)
}
