package com.teltaza.ebk.provider.data

import com.teltaza.ebk.provider.ad.NativeAd

/**
 * 列表里的一个广告位：[key] 是广告位配置的键（见 AdManager.getAdMeta），[uncheckedFlag] 时不看广告开关。
 * 载入的广告留在这里，列表重新绑定时直接显示，不再请求。
 */
class AdData(val key: String, val uncheckedFlag: Boolean = false) {

    private val ads = ArrayList<NativeAd>()

    /** The ads loaded for this position so far; empty until the first load delivers. */
    fun getData(): ArrayList<NativeAd> = ads
}
