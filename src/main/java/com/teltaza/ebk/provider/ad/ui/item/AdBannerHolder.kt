package com.teltaza.ebk.provider.ad.ui.item

import android.view.ViewGroup
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.R

/**
 * 横幅广告 in a list: the banner view that its platform drew, moved into the item's container.
 */
class AdBannerHolder : AbsItemView<BannerADItemData>() {

    override fun onCreate() {
        setContentView(R.layout.ad_container_item)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        if (!dataChanged) {
            return
        }
        val container = findViewById<ViewGroup>(R.id.ad_container)!!
        container.removeAllViews()
        val adView = itemData.adView
        (adView.parent as? ViewGroup)?.removeView(adView)
        container.addView(adView)
    }
}
