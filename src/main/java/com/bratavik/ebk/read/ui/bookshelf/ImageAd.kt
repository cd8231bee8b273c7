/*
 * List item that shows an image ad on the book shelf, using an AutoScrollAdView with auto scroll
 * turned off. On each data set, it hides and empties the ad view when AdManager reports the ad
 * disabled. Otherwise it shows the view and loads the item's ad data with its metadata.
 */
package com.bratavik.ebk.read.ui.bookshelf

import android.view.View
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.provider.ad.AdManager
import com.teltaza.ebk.provider.ad.ui.AutoScrollAdView
import com.teltaza.ebk.provider.data.AdData

class ImageAd : AbsItemView<AdData>() {
    /**
     * Set when the ad view was emptied, so that the next enabled bind loads the ad again.
     */
    private var adCleared = false
    override fun onCreate() {
        setContentView(R.layout.ebk_book_shelf_image_ad_layout)
    }

    override fun bindView(view: View) {
        super.bindView(view)
        mItemView.findViewById<AutoScrollAdView>(R.id.ad_layout).setAutoScroll(false)
        mItemView.findViewById<AutoScrollAdView>(R.id.ad_layout).setOnHeightConfirmListener { }
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        // Removing the views and hiding both the ad layout and the whole item leaves an empty slot
        // in the shelf list.
        if(!AdManager.isAdEnabled(2)){
            mItemView.findViewById<AutoScrollAdView>(R.id.ad_layout).removeAllViews()
            adCleared = true
            mItemView.findViewById<AutoScrollAdView>(R.id.ad_layout).setVisible(false)
            mItemView.setVisible(false)
            return
        }
        mItemView.setVisible(true)
        mItemView.findViewById<AutoScrollAdView>(R.id.ad_layout).setVisible(true)
        // Loads on the first bind or after the ad was cleared, so rebinding a shown ad does not reload it.
        if (isFirstSetData || adCleared) {
            adCleared = false
            mItemView.findViewById<AutoScrollAdView>(R.id.ad_layout).loadAd(
                    itemData.getData(),
                  AdManager.getAdMeta(itemData.key, itemData.uncheckedFlag) , false)
        }
    }
}
