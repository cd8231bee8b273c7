/*
 * Tags each BookItemView built for the search screen with the presenter's search keyword; binding
 * and click callbacks defer to ItemListener's defaults.
 */
package com.teltaza.ebk.book.ui.search

import android.view.View
import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.ebk.book.ui.store.item.BookItemView

internal class BookItemsListener(private val factory: BookItemsListenerFactory) :
    ItemListener<BookItemView> {

    override fun onCreate(itemView: BookItemView) {
        super.onCreate(itemView)
        // The keyword is read only at creation here; onSetDate doesn't refresh it.
        itemView.mPageName = factory.activity.presenter.keyword
    }

    override fun onSetDate(itemView: BookItemView) {
        super.onSetDate(itemView)
    }

    override fun onClick(itemView: BookItemView, view: View) {
        super.onClick(itemView, view)
    }

}
