/*
 * List item that shows a small-image ad: the layout is set once in onCreate, and onSetData
 * rebuilds the container's content only when the item's data changed.
 */
package com.teltaza.ebk.provider.ad.ui.item

import android.view.ViewGroup
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.R
import com.teltaza.ebk.provider.ad.ui.SingleSmallHolder

/**
 * 小说列表的左标题右图片广告: the novel lists' small-image ad, laid out by [SingleSmallHolder].
 */
class NovelAdItem : AbsItemView<FeedSmallImgAD>() {

    override fun onCreate() {
        setContentView(R.layout.ad_container_item)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        if (!dataChanged) {
            return
        }
        val container = findViewById<ViewGroup>(R.id.ad_container)!!
        // A recycled item still holds the previous ad's views.
        container.removeAllViews()
        SingleSmallHolder(itemData.mAd, container, activity).setData()
    }
}
