/*
 * View contract through which a category page receives its data list.
 */
package com.teltaza.ebk.book.presenter.page

import com.teltaza.base.presenter.view.IPageView

interface CategoryPageView : IPageView {
    fun showPage(pageData: ArrayList<*>)
}
