/*
 * Each invoke makes a new RecWordsItemListener bound through this factory to SearchActivity.
 */
package com.teltaza.ebk.book.ui.search

internal class RecWordsItemListenerFactory(val activity: SearchActivity) :
    () -> RecWordsItemListener {

    override fun invoke(): RecWordsItemListener {
        return RecWordsItemListener(this)
    }
}
