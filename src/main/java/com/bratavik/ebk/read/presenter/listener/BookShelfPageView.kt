/*
 * Contract for a page view that receives the book shelf page items.
 */
package com.bratavik.ebk.read.presenter.listener

import com.teltaza.base.presenter.view.PageView

interface BookShelfPageView: PageView {
    fun showPage(pageData: ArrayList<Any>)
}
