/*
 * Wraps one NativeAd as a multi-type list item whose type is always 34.
 */
package com.teltaza.ebk.provider.ad.ui.item

import com.ralrodex.fk3.adapter.MultiItem as IMultiItemData
import com.teltaza.ebk.provider.ad.NativeAd

/**
 * 右图左标题的item
 */
data class FeedSmallImgAD(val mAd: NativeAd) : IMultiItemData {
    override fun getMultiItemType(): Int {
        return 34
    }
}
