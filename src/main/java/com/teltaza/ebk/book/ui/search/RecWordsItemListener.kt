/*
 * Turns clicks inside a RecWordsView into searches: the clicked view's tag holds the keyword,
 * which goes to the presenter with a fixed source label.
 */
package com.teltaza.ebk.book.ui.search

import android.view.View
import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.ebk.book.ui.search.item.RecWordsView

internal class RecWordsItemListener(private val factory: RecWordsItemListenerFactory) :
    ItemListener<RecWordsView> {

    override fun onCreate(itemView: RecWordsView) {
        super.onCreate(itemView)
    }

    override fun onSetDate(itemView: RecWordsView) {
        super.onSetDate(itemView)
    }

    override fun onClick(itemView: RecWordsView, view: View) {
        val keyword = view.tag
        // Views without a String tag, including a null tag, are ignored.
        if (keyword is String) {
            factory.activity.presenter.search(keyword, "热门搜索")
        }
    }
}
