/*
 * Each invoke creates a new HistoryItemListener tied through this factory to SearchActivity.
 */
package com.teltaza.ebk.book.ui.search

internal class HistoryItemListenerFactory(val activity: SearchActivity) :
    () -> HistoryItemListener {

    override fun invoke(): HistoryItemListener {
        return HistoryItemListener(this)
    }
}
