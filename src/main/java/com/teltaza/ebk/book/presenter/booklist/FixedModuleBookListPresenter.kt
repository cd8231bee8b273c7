/*
 * Loads a book list for a module id fixed at construction, paging by cursor.
 */
package com.teltaza.ebk.book.presenter.booklist

import com.teltaza.ebk.book.presenter.booklist.base.AbsBookListPresenter
import com.teltaza.ebk.book.presenter.page.BookListPage
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import io.reactivex.Single

/**
 * 模块id固定
 */
class FixedModuleBookListPresenter(val mPage: BookListPage, val mModuleId: String) : AbsBookListPresenter(mPage) {
    /**
     * Both count and cursor depend on isLoadMore, so the caller's flag decides page size and start
     * point.
     */
    override fun getListDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<EBookListBean> {
        return Api.recommend().choicenessBooks(mModuleId)
                .addReqParam("count", (if (isLoadMore) "10" else "20"))
                .addReqParam("cursor", getCursor(isLoadMore))
                .setForceUpdate(isForceUpdate)
                .loadOnBackground()
    }
}
