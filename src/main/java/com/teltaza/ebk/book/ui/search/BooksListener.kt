/*
 * Gives each BooksView a fixed pageName when it is created; binding and clicks fall back to
 * ItemListener's defaults.
 */
package com.teltaza.ebk.book.ui.search

import android.view.View
import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.ebk.book.ui.store.item.BooksView

internal class BooksListener : ItemListener<BooksView> {

    override fun onCreate(itemView: BooksView) {
        super.onCreate(itemView)
        // A constant label, unlike BookItemsListener, which copies the presenter's keyword.
        itemView.pageName = "小说搜索推荐"
    }

    override fun onSetDate(itemView: BooksView) {
        super.onSetDate(itemView)
    }

    override fun onClick(itemView: BooksView, view: View) {
        super.onClick(itemView, view)
    }
}
