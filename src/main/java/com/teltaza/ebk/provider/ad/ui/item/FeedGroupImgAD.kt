package com.teltaza.ebk.provider.ad.ui.item

import com.teltaza.ebk.provider.ad.NativeAd

/**
 * 三图广告: a native ad shown with three images side by side.
 */
data class FeedGroupImgAD(val mAd: NativeAd)
