package com.teltaza.ebk.provider.ad.ui.item

import com.teltaza.ebk.provider.ad.NativeAd

/**
 * 内容流广告
 */
data class FeedViewAD(val mAd: NativeAd)
