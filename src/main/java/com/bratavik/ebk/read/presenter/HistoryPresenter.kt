/*
 * Pages reading-history records from BookRecordDao into a list view, twenty per request, for a
 * base page presenter that builds each load with getPageDataSrc and hands the result to
 * onPageDataUpdated. The fields offset, hasMore and lastPageData carry paging state between those
 * two calls, and any request that is not load-more resets offset to zero. deleteAllHistory clears
 * the records on a computation thread, then calls loadPageData(true).
 */
package com.bratavik.ebk.read.presenter

import android.annotation.SuppressLint
import com.teltaza.base.data.bean.ListBean
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.presenter.view.ISimplePageView
import com.teltaza.base.rx.RxSchedulers
import com.bratavik.ebk.read.dao.BookRecordBean
import com.bratavik.ebk.read.utils.BookRecordDao
import io.reactivex.Single

class HistoryPresenter(pageView: ISimplePageView<ListBean<BookRecordBean>>) : AbsPagePresenter<ListBean<BookRecordBean>>(pageView) {

    private val pageView: ISimplePageView<ListBean<BookRecordBean>> = pageView
    private val pageCount = 20
    /**
     * Grows by one per non-empty page, not by pageCount.
     */
    private var offset = 0
    private var hasMore = false

    override fun getPageDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<out ListBean<BookRecordBean>> {
        if (!isLoadMore) {
            offset = 0
        }
        // offset is read when the Single runs, not when it is built.
        return Single.fromCallable {
            val data = BookRecordDao.getInstance().getRecords(offset, pageCount)
            val bean = ListBean<BookRecordBean>()
            bean.list.addAll(data)
            return@fromCallable bean
        }
    }
    private var lastPageData: ListBean<BookRecordBean>? = null
    override fun onPageDataUpdated(pageData: ListBean<BookRecordBean>, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        // An empty result leaves offset and lastPageData unchanged.
        if (pageData.list.size == 0) {
            hasMore = false
            pageView.showEmpty()
            hasMore = false
        } else {
            offset++
            // More data is expected only when this page grew by exactly one full page
            hasMore = pageData.list.size - (if (isLoadMore) lastPageData?.list?.size ?: 0 else 0) == pageCount
            // Kept for the next load-more; e.g. 20 before and 40 now gives 20, so hasMore is true.
            lastPageData = pageData
            pageView.showData(pageData)
        }
    }

    override fun hasMoreData(): Boolean = hasMore


    @SuppressLint("CheckResult")
    fun deleteAllHistory() {
        Single.fromCallable {
            BookRecordDao.getInstance().clearRecords(false)
            loadPageData(true)
        }.subscribeOn(RxSchedulers.computation())
                .subscribe()
    }


}
