package com.teltaza.ebk.provider.ad.ui.item

import com.teltaza.ebk.provider.ad.NativeAd

/**
 * 大图广告: a native ad shown with one big image.
 */
data class FeedBigImgAD(val mAd: NativeAd)
