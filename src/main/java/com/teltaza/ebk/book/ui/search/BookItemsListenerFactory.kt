/*
 * Each invoke builds a new BookItemsListener that reaches SearchActivity through this factory.
 */
package com.teltaza.ebk.book.ui.search

internal class BookItemsListenerFactory(val activity: SearchActivity) : () -> BookItemsListener {

    override fun invoke(): BookItemsListener {
        return BookItemsListener(this)
    }
}
