/*
 * Supplies the book list page of one rank list: each load requests rank mRankId from the recommend
 * API, adds the base presenter's cursor for isLoadMore and passes isForceUpdate through.
 */
package com.teltaza.ebk.book.presenter.booklist

import com.teltaza.ebk.book.presenter.booklist.base.AbsBookListPresenter
import com.teltaza.ebk.book.presenter.page.BookListPage
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import io.reactivex.Single

/**
 * The books of one rank list, in rank order.
 */
class RankPresenter(mPage: BookListPage, val mRankId: String) : AbsBookListPresenter(mPage) {

    override fun getListDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<EBookListBean> {
        // The backticks are needed because the method name holds a dollar sign.
        return ApiServices.getRecommendApi().`getRank$Novel`(mRankId)
                .addReqParam("cursor", getCursor(isLoadMore))
                .setForceUpdate(isForceUpdate)
                .build()
    }
}
