package com.teltaza.ebk.provider.ad.ui.item

import com.teltaza.ebk.provider.ad.NativeAd

/**
 * 信息流广告: a feed ad whose texts and images the app lays out itself.
 */
data class FeedAdItem(val mAd: NativeAd)
