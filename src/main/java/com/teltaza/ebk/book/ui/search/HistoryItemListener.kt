/*
 * Binds and handles clicks for HistoryItemView rows, reaching the presenter through the factory's
 * activity: each bind sets delete-button visibility from the presenter's mode, a row click
 * searches the row's normalized text, and a delete click removes it from history.
 */
package com.teltaza.ebk.book.ui.search

import android.view.View
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.ItemListener
import com.teltaza.base.utils.StringUtils
import com.teltaza.ebk.book.R
import com.teltaza.ebk.book.presenter.search.SearchPresenter
import com.teltaza.ebk.book.ui.search.item.HistoryItemView

internal class HistoryItemListener(private val factory: HistoryItemListenerFactory) :
    ItemListener<HistoryItemView> {

    override fun onCreate(itemView: HistoryItemView) {
        super.onCreate(itemView)
    }

    override fun onSetDate(itemView: HistoryItemView) {
        super.onSetDate(itemView)
        // The delete button is shown only while the presenter is in MODE_MAIN
        val flag = factory.activity.presenter.mode == SearchPresenter.MODE_MAIN
        // Mode is re-read on every bind, so rows reflect a mode change only once rebound.
        itemView.deleteBtn.setVisible(flag)
    }

    override fun onClick(itemView: HistoryItemView, view: View) {
        // Normalized once and shared by both branches, so search and delete get the same text.
        val keyword = StringUtils.normalize(itemView.itemData)
        when (view.id) {
            R.id.root_layout -> factory.activity.presenter.search(
                keyword,
                if (itemView.isHistory) "历史搜索" else "联想搜索"
            )
            R.id.history_delete -> factory.activity.presenter.deleteHistory(keyword)
        }
    }
}
