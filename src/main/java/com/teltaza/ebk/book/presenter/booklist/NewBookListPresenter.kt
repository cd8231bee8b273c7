/*
 * Supplies the list data for the new-books page. A load-more fetches only the next page of the
 * new-books API. A first or forced load also fetches a choiceness list and puts the new-books
 * entries after it.
 */
package com.teltaza.ebk.book.presenter.booklist

import com.teltaza.ebk.book.presenter.booklist.base.AbsBookListPresenter
import com.teltaza.ebk.book.presenter.page.BookListPage
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class NewBookListPresenter(mPage: BookListPage) : AbsBookListPresenter(mPage) {

    private val mListPage: BookListPage = mPage

    val listPage: BookListPage
        get() = mListPage

    public override fun getListDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<EBookListBean> {
        // Built first so that both branches use the same new-books request.
        val newSingle = ApiServices.getRecommendApi().ebookNew().addReqParam("cursor", getCursor(isLoadMore)).setForceUpdate(isForceUpdate).build()
        if (isLoadMore) {
            return newSingle
        }
        // A count of 8 fills the two rows of four that AbsBookListPresenter.onPageDataUpdated
        // groups under gridName.
        return ApiServices.getRecommendApi().choicenessBooks("4")
                .addReqParam("count", "8")
                .setForceUpdate(isForceUpdate).build()
                .zipWith(newSingle,
                        BookListMerger)
    }

    /**
     * Mutates and returns the choiceness bean, so its headers are kept. The cursor comes from the
     * new-books response, so the next load-more goes on from there.
     */
    private object BookListMerger : BiFunction<EBookListBean, EBookListBean, EBookListBean> {
        override fun apply(t1: EBookListBean, t2: EBookListBean): EBookListBean {
            t1.list.addAll(t2.list)
            t1.nextCursor = t2.nextCursor
            return t1
        }
    }
}
