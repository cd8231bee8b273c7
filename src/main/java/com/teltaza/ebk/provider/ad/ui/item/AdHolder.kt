package com.teltaza.ebk.provider.ad.ui.item

import android.view.ViewGroup
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.R

/**
 * 内容流广告 in a list: the platform draws the ad into the item's container.
 */
class AdHolder : AbsItemView<FeedViewAD>() {

    override fun onCreate() {
        setContentView(R.layout.ad_container_item)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        if (!dataChanged) {
            return
        }
        val container = findViewById<ViewGroup>(R.id.ad_container)!!
        container.removeAllViews()
        itemData.mAd.bindView(container, container, null)
    }
}
