package com.teltaza.ebk.provider.ad.ui.item

import android.view.ViewGroup
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.R
import com.teltaza.ebk.provider.ad.ui.SingleBigHolder
import com.teltaza.ebk.provider.ad.ui.ThreeHolder

/**
 * 信息流广告 in a list: three images side by side when the ad has three, else one big image.
 */
class AdFeedHolder : AbsItemView<FeedAdItem>() {

    override fun onCreate() {
        setContentView(R.layout.ad_container_item)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        if (!dataChanged) {
            return
        }
        val container = findViewById<ViewGroup>(R.id.ad_container)!!
        container.removeAllViews()
        val ad = itemData.mAd
        if (ad.imageUrls().size >= 3) {
            ThreeHolder(ad, container, activity).setData()
        } else {
            SingleBigHolder(ad, container, activity).setData()
        }
    }
}
