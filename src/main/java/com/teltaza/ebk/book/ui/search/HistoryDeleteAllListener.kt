/*
 * Handles the clear-all control on a SearchLabelView: a click whose view id is tvAction asks the
 * activity's presenter to clear the search history.
 */
package com.teltaza.ebk.book.ui.search

import android.view.View
import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.ebk.book.R
import com.teltaza.ebk.book.ui.search.SearchLabelView

internal class HistoryDeleteAllListener(private val factory: HistoryDeleteAllListenerFactory) :
    ItemListener<SearchLabelView> {

    override fun onCreate(itemView: SearchLabelView) {
        super.onCreate(itemView)
    }

    override fun onSetDate(itemView: SearchLabelView) {
        super.onSetDate(itemView)
    }

    override fun onClick(itemView: SearchLabelView, view: View) {
        // Clicks on any other child are ignored, and super.onClick is not called here.
        if (view.id == R.id.tvAction) {
            factory.activity.presenter.clearHistory()
        }
    }
}
