/*
 * Loads paged search results for the current keyword and shows them on a BookListPage. When
 * mPosType is 0, it runs the book search and, for a non-empty result, enriches each book with read
 * and comment counts from a statistics request and with its subscription state. Any other mPosType
 * runs the novel search and returns the result unchanged. search() resets the page before
 * reloading, and onPageDataUpdated hands each loaded list to the page.
 */
package com.teltaza.ebk.book.presenter.search

import com.ralrodex.cm.data.ListPairer
import com.ralrodex.cm.data.SubscriptionRepository
import com.teltaza.base.data.bean.IListBean
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.utils.JsonUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.ebk.book.presenter.page.BookListPage
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.BookBean
import com.teltaza.ebk.provider.api.bean.comic.SearchResultBean
import com.teltaza.ebk.provider.api.bean.comic.StatistcsBean
import com.teltaza.ebk.provider.api.bean.comic.StatistcsDetailBean
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class SearchBookListPresenter(val mPage: BookListPage, var mKeyword: String, private val mPosType: Int) : AbsPagePresenter<IListBean<*>>(mPage) {

    fun search(keyword: String) {
        LogUtils.d(tag, "search mKeyword:$mKeyword  keyword:$keyword  mPosType:$mPosType")
        // Repeating the current keyword does nothing, so the same query is not reloaded.
        if (mKeyword == keyword) {
            return
        }
        mPage.showPage(ArrayList<Any>())
        clearPageData()
        // The keyword must be assigned before loadPageData, because getPageDataSrc builds its
        // request from mKeyword.
        mKeyword = keyword
        loadPageData(true)
    }

    /**
     * The cursor comes from getCursor(isLoadMore), so the same builder serves both first pages and
     * load-more pages.
     */
    override fun getPageDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<out IListBean<*>> {
        if (mPosType == 0) {
            return ApiServices.getSearchApi()
                    .books(mKeyword).setForceUpdate(isForceUpdate).addReqParam("cursor", getCursor(isLoadMore))
                    .build()
                    .flatMap { bookListBean: SearchResultBean ->
                        if (bookListBean.isEmpty()) {
                            // An empty result skips the statistics request and is returned as is.
                            Single.just(bookListBean)
                        } else {
                            // The result's list is serialized to JSON and sent as the statistics
                            // request's parameter.
                            val idListStr = JsonUtils.toJson(bookListBean.gList())
                            // Statistics are optional: on failure an empty bean is used instead
                            val statisticsReq: Single<StatistcsBean> = ApiServices.getBookApi()
                                    .`getStatistics$OnlyRead`(idListStr).setForceRefresh(isForceUpdate)
                                    .toSingle()
                                    .onErrorReturnItem(StatistcsBean())
                            // Failed statistics become an empty bean, so the zip still yields the
                            // books whenever the search itself succeeded.
                            Single.zip(Single.just(bookListBean), statisticsReq, BiFunction<BaseListBean<BookBean>, StatistcsBean, BaseListBean<BookBean>> { bookListBean, statistcsBean ->
                                ListPairer.matchBeans(bookListBean, statistcsBean, mStatistcsBatchSetter)
                                for (bookBean in bookListBean.gList()) {
                                    bookBean.isSubscribed = SubscriptionRepository.isSubscribed(bookBean.bookId)
                                }
                                bookListBean
                            })
                        }
                    }
        } else {
            // Novel results get no statistics or subscription enrichment.
            return ApiServices.getSearchApi()
                    .`books$Novel`(mKeyword).setForceUpdate(isForceUpdate).addReqParam("cursor", getCursor(isLoadMore))
                    .build()
        }
    }

    override fun onPageVisibleToUser() {
    }

    override fun onPageDataUpdated(pageData: IListBean<*>, isForceUpdate: Boolean, isLoadMore: Boolean) {
        mPage.showPage(ArrayList(pageData.gList()))
    }

    /**
     * Pairs each book with the statistics entry that has the same bookId, then copies read and
     * comment onto the book.
     */
    private val mStatistcsBatchSetter by lazy {
        object : ListPairer.PairCallback<BookBean, StatistcsDetailBean> {
            override fun onMatch(srcItem: BookBean, paramItem: StatistcsDetailBean) {
                srcItem.read = paramItem.read
                srcItem.comment = paramItem.comment
            }

            override fun isMatch(srcItem: BookBean, paramItem: StatistcsDetailBean): Boolean {
                return srcItem.bookId == paramItem.bookId
            }
        }
    }
}
