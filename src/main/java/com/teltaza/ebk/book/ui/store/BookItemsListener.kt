/*
 * Sets the book-city string resource as mPageName on each BookItemView passed to onCreate, after
 * the base listener's handling.
 */
package com.teltaza.ebk.book.ui.store

import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.R
import com.teltaza.ebk.book.ui.store.item.BookItemView

/**
 * Registered with the store adapter for BookItemView rows only.
 */
class BookItemsListener : ItemListener<BookItemView> {
    override fun onCreate(itemView: BookItemView) {
        super.onCreate(itemView)
        itemView.mPageName = ViewUtils.getString(R.string.book_city)
    }

}
