package com.teltaza.ebk.book.ui.store

import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.book.R
import com.teltaza.ebk.book.ui.store.item.BooksView

/**
 * Sets the book-city string resource as the page name on each BooksView passed to onCreate, after
 * the base listener's handling.
 */
class BookListener : ItemListener<BooksView> {
    override fun onCreate(itemView: BooksView) {
        super.onCreate(itemView)
        itemView.pageName = ViewUtils.getString(R.string.book_city)
    }

}
