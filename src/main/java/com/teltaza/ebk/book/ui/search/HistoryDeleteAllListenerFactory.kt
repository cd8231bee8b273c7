/*
 * Each invoke yields a new HistoryDeleteAllListener bound, via this factory, to the given
 * SearchActivity.
 */
package com.teltaza.ebk.book.ui.search

internal class HistoryDeleteAllListenerFactory(val activity: SearchActivity) :
    () -> HistoryDeleteAllListener {

    override fun invoke(): HistoryDeleteAllListener {
        return HistoryDeleteAllListener(this)
    }
}
