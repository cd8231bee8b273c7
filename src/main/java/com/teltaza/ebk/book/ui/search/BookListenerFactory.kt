/*
 * Singleton function object; each invoke returns a new, stateless BooksListener.
 */
package com.teltaza.ebk.book.ui.search

internal object BookListenerFactory : () -> BooksListener {
    override fun invoke(): BooksListener = BooksListener()
}
