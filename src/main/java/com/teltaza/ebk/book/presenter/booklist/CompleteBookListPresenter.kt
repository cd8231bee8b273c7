/*
 * Supplies book-list data from the ebookFinish request, paging by cursor. On a first load it also
 * fetches recommended books and zips the two results, so the recommended items come first in one
 * list.
 */
package com.teltaza.ebk.book.presenter.booklist

import com.teltaza.ebk.book.presenter.booklist.base.AbsBookListPresenter
import com.teltaza.ebk.book.presenter.page.BookListPage
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import io.reactivex.Single

class CompleteBookListPresenter(val mPage: BookListPage) : AbsBookListPresenter(mPage) {

    override fun getListDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<EBookListBean> {
        val ebookSingle = Api.recommend().ebookFinish()
                .addReqParam("cursor", getCursor(isLoadMore))
                .setForceUpdate(isForceUpdate)
                .loadOnBackground()
        // Load-more skips the recommended block, so it is not repeated further down the list.
        return if (isLoadMore) {
            ebookSingle
        } else {
            // first page: recommended books followed by the finished books
            val recommendSingle = Api.recommend().choicenessBooks("3")
                    .addReqParam("count", "8")
                    .setForceUpdate(isForceUpdate)
                    .loadOnBackground()
            // BookListMerger keeps the ebookFinish result's cursor, so the next load-more
            // continues that list and not the recommended one.
            recommendSingle.zipWith<EBookListBean, EBookListBean>(ebookSingle, BookListMerger)
        }
    }
}
