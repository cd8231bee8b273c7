/*
 * Sets the book-city string resource as the page name on each BannerView passed to onCreate, after
 * the base listener's handling.
 */
package com.teltaza.ebk.book.ui.store

import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.R
import com.teltaza.ebk.book.ui.store.item.BannerView

class BannerItemsListener : ItemListener<BannerView> {
    override fun onCreate(itemView: BannerView) {
        super.onCreate(itemView)
        itemView.pageName = ViewUtils.getString(R.string.book_city)
    }

}
