/*
 * Supplies the book list page of one category: each load builds a category API request for
 * mCategoryId ranked by mType, adds a paging cursor from the base presenter and passes on whether
 * to force an update.
 */
package com.teltaza.ebk.book.presenter.booklist

import com.teltaza.ebk.book.presenter.booklist.base.AbsBookListPresenter
import com.teltaza.ebk.book.presenter.page.BookListPage
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import io.reactivex.Single

/**
 * The books of one category, ranked by [mType] (CategoryApi.TYPE_HOT, TYPE_FINISH, TYPE_NEW).
 */
class CategoryPresenter(mPage: BookListPage, val mCategoryId: String, val mTitle: String, val mType: Int)
    : AbsBookListPresenter(mPage) {

    override fun getListDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<EBookListBean> {
        // A refresh and a load-more build the same request; only the cursor, from
        // getCursor(isLoadMore), differs between them.
        return ApiServices.getCategoryApi().getEbookList(mCategoryId, "", mType)
                .addReqParam("cursor", getCursor(isLoadMore))
                .setForceUpdate(isForceUpdate)
                .build()
    }
}
