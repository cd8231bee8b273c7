/*
 * View contract for book-list pages, which also report their current list size.
 */
package com.teltaza.ebk.book.presenter.page

import com.teltaza.base.presenter.view.PageView

interface BookListPage : PageView {
    fun getListSize(): Int
    fun showPage(pageData: ArrayList<*>)
}
