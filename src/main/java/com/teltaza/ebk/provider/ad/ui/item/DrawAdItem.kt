package com.teltaza.ebk.provider.ad.ui.item

import com.teltaza.ebk.provider.ad.NativeAd

/**
 * 竖版视频广告: a draw (video) ad that its platform plays.
 */
data class DrawAdItem(val mAd: NativeAd)
