/*
 * Builds the shelf page from BookShelfHelper's sorted books, cut into ShelfBookListBean rows of
 * three. It keeps the flat book list for the edit screen and reloads whenever the page becomes
 * visible.
 */
package com.bratavik.ebk.read.presenter

import com.bratavik.ebk.read.dao.BookShelfBean
import com.bratavik.ebk.read.dao.BookShelfHelper
import com.bratavik.ebk.read.dao.ShelfBookListBean
import com.bratavik.ebk.read.presenter.listener.BookShelfPageView
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.utils.ListUtils
import io.reactivex.Single

/**
 * The bookshelf page: the shelf's books in rows of three, read again each time the page shows.
 */
class BookShelfPresenter(private val shelfView: BookShelfPageView) : AbsPagePresenter<ArrayList<Any>>(shelfView) {

    /** The books of the last page shown, in shelf order. */
    var books: ArrayList<BookShelfBean> = ArrayList()
        private set

    override fun getPageDataSrc(isUpdate: Boolean, isLoadMore: Boolean): Single<out ArrayList<Any>> {
        return Single.fromCallable {
            val rows = ArrayList<Any>()
            // This runs inside fromCallable, so the shelf is read when the page loader subscribes;
            // a null partition result leaves the page with no rows.
            ListUtils.partition(BookShelfHelper.getsInstance().books, 3)?.forEach { row ->
                rows.add(ShelfBookListBean().apply { list = row })
            }
            rows
        }
    }

    override fun onPageDataUpdated(newDatas: ArrayList<Any>, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        // Flattening the rows in order gives back the shelf order, e.g. rows [a,b,c],[d] give
        // a,b,c,d.
        books = ArrayList(newDatas.flatMap { (it as ShelfBookListBean).list })
        if (newDatas.isEmpty()) {
            shelfView.showEmpty()
        } else {
            shelfView.showPage(newDatas)
        }
    }

    override fun onPageVisibleToUser() {
        loadPageData(true)
    }
}
