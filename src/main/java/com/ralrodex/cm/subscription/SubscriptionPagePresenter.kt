/*
 * Presents a page of subscribed books, or a recommended list with a title row, and places cached
 * feed ads between them. getPageDataSrc picks the source and fills shared state: isShowRecommend,
 * mRecommendBooks and the ad cache mListAd. zipListAd runs alongside each source and adds newly
 * loaded ads to mListAd. onPageDataUpdated reads that state after the load, so it relies on
 * getPageDataSrc having run first for the same load. The subscribed list is grouped under date
 * headers before ads are placed among its items.
 */
package com.ralrodex.cm.subscription

import android.annotation.SuppressLint
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.position.PagePosition
import com.ralrodex.cm.data.BatchSetHelper
import com.ralrodex.cm.data.TodaySubscriptionMgr
import com.ralrodex.cm.account.view.SubscriptionPageView as ISubscriptionPageView
import com.ralrodex.cm.ui.bookrack.subscription.item.RecommendTitleHelper
import com.teltaza.base.app.Injector
import com.teltaza.base.extensions.mapPacking
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.rx.Packing
import com.teltaza.base.rx.RxUtils
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.JsonUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.TimeUtils
import com.teltaza.ebk.provider.ad.AdManager
import com.teltaza.ebk.provider.ad.ui.item.FeedViewAD
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.BookBean
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean
import com.teltaza.ebk.provider.api.bean.comic.BookListBean
import com.teltaza.ebk.provider.api.bean.comic.StatistcsBean
import com.teltaza.ebk.provider.api.bean.comic.StatistcsDetailBean
import io.reactivex.Single
import io.reactivex.functions.Action
import io.reactivex.functions.BiFunction

class SubscriptionPagePresenter(pageView: ISubscriptionPageView)
        : AbsPagePresenter<BookListBean>(pageView) {

    private val pageView: ISubscriptionPageView = pageView

    /**
     * Ads kept across loads; they are cleared only by destroyOldAd, so later pages reuse the ads
     * already loaded.
     */
    private var mListAd: ArrayList<Any> = ArrayList()

    /**
     * Set during each load and read in onPageDataUpdated to choose between the recommend view and
     * the dated list.
     */
    var isShowRecommend = false
        private set

    // cur page contains ad and book list
    private var mRecommendBooks: ArrayList<Any>? = null

    override fun getPageDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<out BookListBean> {
        // Old ads are destroyed only on a forced reload of the first page, which lets zipListAd
        // load fresh ones.
        if (isForceUpdate && !isLoadMore) {
            destroyOldAd()
        }

        // Cleared at the start of every load so recommendations from an earlier load are not shown
        // again.
        mRecommendBooks = null
        if (!Injector.getHost().isLogin()) {
            // no login
            isShowRecommend = true
            return getRecommendSingle(isForceUpdate)
        }

        val getListSrc = Api.subscribe()
                .listByTime.setForceRefresh(isForceUpdate)
                .addParam("cursor", getCursor(isLoadMore))
                .toSingle()
                .onErrorReturnItem(BookListBean())
                .flatMap {
                    // Only an empty first page switches to recommendations; an empty load-more
                    // page is passed on as it is.
                    if (it.isEmpty() && !isLoadMore) {
                        isShowRecommend = true
                        getRecommendSingle(isForceUpdate)
                    } else {
                        isShowRecommend = false
                        Single.just(it)
                    }
                }
        return zipListAd(getListSrc, 0)
    }

    /**
     * Destroys each FeedViewAD and then empties the cache, so its size drops to 0 and the next
     * zipListAd call loads ads again.
     */
    private fun destroyOldAd() {
        for (item in mListAd) {
            if (item is FeedViewAD) {
                item.mAd.destroy()
            }
        }

        mListAd.clear()
    }

    private fun getRecommendSingle(isForceUpdate: Boolean): Single<BookListBean> {
        val recommendSrc = Api.subscribe().recommendBook()
                .setForceRefresh(isForceUpdate).setUseCache(true).toSingle()
                .flatMap {
                    // Fetches read counts for the recommended books and copies them onto the books
                    // before the list is built.
                    return@flatMap Api.book().`getStatistics$OnlyRead`(JsonUtils.toJson(it)).toSingle()
                            .zipWith(Single.just(it), object : BiFunction<StatistcsBean, ArrayList<BookBean>, BookListBean> {
                                override fun apply(t1: StatistcsBean, t2: ArrayList<BookBean>): BookListBean {
                                    merge(t2, t1)
                                    if (t2.isNotEmpty()) {
                                        mRecommendBooks = ArrayList()
                                        mRecommendBooks?.add(RecommendTitleHelper())
                                        mRecommendBooks?.addAll(t2)
                                    }
                                    // The returned bean is always empty; the rows travel through
                                    // mRecommendBooks, which is why isPageDataEmpty also checks
                                    // that field.
                                    return BookListBean()
                                }
                            })
                }
        return zipListAd(recommendSrc, 0)
    }

    private fun merge(src: ArrayList<BookBean>, param: StatistcsBean) {
        // Copies read from a statistics entry onto each book whose id matches it.
        BatchSetHelper.matchLists(src, param.gList(), object : BatchSetHelper.ISetter<BookBean, StatistcsDetailBean> {
            override fun isMatch(srcItem: BookBean, paramItem: StatistcsDetailBean): Boolean {
                return srcItem.id == paramItem.id
            }

            override fun setToSrc(srcItem: BookBean, paramItem: StatistcsDetailBean) {
                srcItem.read = paramItem.read
            }
        })
    }

    override fun onPageDataUpdated(pageData: BookListBean, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        if (isShowRecommend) {
            showRecommend(isByForceUpdate)
            return
        }

        val result = ArrayList<Any>()

        val subBooks: ArrayList<BookItemBean> = pageData.gList()
        // Today's subscriptions come first, then the dated groups, each group opened by a
        // PagePosition header.
        val allItems = sortByDate(subBooks)

        if (AdManager.isAdEnabled(4)) {
            val tmpItems = ArrayList<Any>()
            val adSpace = getAdSpace()
            var count = 0;
                allItems.forEach { item ->
                    ++count
                    tmpItems.add(item)
                    // With adSpace 6, an ad follows items 6, 12 and so on, and mListAd[count / 6]
                    // is used, so the first slot takes mListAd[1]; mListAd[0] is used by
                    // showRecommend. A slot with no cached ad gets nothing.
                    if (count % adSpace == 0) {
                        // 插入广告
                        var index = count / adSpace
                        if (index < mListAd.size) {
                            tmpItems.add(mListAd.get(index))
                        }
                    }
                }
            result.addAll(tmpItems)
        } else {
            result.addAll(allItems)
        }

        pageView.showPageData(result)
    }

    /**
     * With no recommendations the empty view is shown; otherwise the first cached ad, if there is
     * one, is appended after the books.
     */
    private fun showRecommend(isByForceUpdate: Boolean) {
        if (CollectionUtils.isEmpty(mRecommendBooks)) {
            pageView.showEmpty()
        } else {
            val retList = mRecommendBooks!!

            if (mListAd.size > 0) retList.add(mListAd[0])

            pageView.onPageDataUpdated(retList, isByForceUpdate)
        }
    }

    private fun sortByDate(pageData: ArrayList<BookItemBean>): ArrayList<Any> {
        val allItems = ArrayList<Any>()

        val todayBooks = TodaySubscriptionMgr.getTodaySubBooks()
        removeAndReplaceSameItem(todayBooks, pageData)
        // The today header is added only if some of today's subscriptions are left.
        if (!todayBooks.isEmpty()) {
            allItems.add(PagePosition(R.string.today_subscribe))

            todayBooks.forEach {
                it.mIssueTimeTextRes = R.string.today_subscribe
                allItems.add(it)
            }
        }

        var prevPosition = -1
        var itemPosition = -1
        pageData?.forEach {
            // Days since issue are clamped to 0..2; for example, books issued 0, 1 and 5 days ago
            // give buckets 0, 1 and 2.
            val type = Math.min(
                    Math.max(TimeUtils.daysBeforeNow(TimeUtils.toSeconds(it.issueTime) * 1000), 0), 2)
            // A header is added only when the bucket is larger than the last one seen, so a later
            // item with a smaller bucket goes under the current header.
            if (type > prevPosition) {
                prevPosition = type
                itemPosition = when (type) {
                    0 -> R.string.subscribe_today
                    1 -> R.string.subscribe_yesterday
                    else -> R.string.subscribe_earlier
                }
                allItems.add(PagePosition(itemPosition))
            }
            it.mIssueTimeTextRes = itemPosition
            allItems.add(it)
        }

        return allItems
    }

    // Swaps each item of dest for its equal taken out of src
    private fun removeAndReplaceSameItem(dest: ArrayList<BookItemBean>, src: ArrayList<BookItemBean>) {
        // Matching uses indexOf, so it depends on BookItemBean equality; the matched item is
        // removed from src so it does not appear twice.
        if (dest.isEmpty()) {
            return
        }

        for (i in 0 until dest.size) {
            var index = src.indexOf(dest[i])
            if (index >= 0) {
                src.removeAt(index).let {
                    dest.removeAt(i)
                    dest.add(i, it)
                }
            }
        }
    }

    /**
     * The page counts as empty only when the base data and the recommendations are both empty.
     */
    override val isPageDataEmpty: Boolean
        get() = super.isPageDataEmpty && CollectionUtils.isEmpty(mRecommendBooks)

    override fun getAttentionLabels(): IntArray {
        return intArrayOf(1, 3)
    }

    /**
     * When the cancel request completes, the page is reloaded with force and the view is told
     * which item was removed.
     */
    @SuppressLint("CheckResult")
    fun unsubscribe(itemBean: BookItemBean) {
        Api.subscribe().cancel(
                JsonUtils.toJson(arrayOf(itemBean.bookId)))
                .compose(RxUtils::ioToMainCompletable)
                .subscribe(Action {
                    loadPageData(true)
                    pageView.unsubscribe(itemBean)
                })
    }

    /**
     * curListSize is always 0 in the calls here, so adSize is 0 / 7 + 2 = 2, and ads are requested
     * only while fewer than two are cached.
     */
    private fun <D> zipListAd(getListSrc: Single<D>, curListSize: Int): Single<D> {
        if (!AdManager.isAdEnabled(4)) {
            return getListSrc
        }
        // 请求本页的所有广告
        var adSize = (curListSize / (getAdSpace() + 1)) + 2 //前两个
        LogUtils.debug(tag, "curListSize: $curListSize  adSize $adSize  mListAd.size ${mListAd.size}")
        if (adSize <= mListAd.size) {
            return getListSrc
        }
        // Waits for both the list and the ad request, adds any ads returned to the cache, and
        // passes the list on unchanged.
        return getListSrc.zipWith(mapPacking(AdManager.loadAds(pageView.activity, 4, 2,
                pageView.pageName)), BiFunction<D, Packing<ArrayList<Any>>, D> { dataList, adList ->
            if (!CollectionUtils.isEmpty(adList.data)) {
                mListAd.addAll(adList.data!!)
            }
            dataList
        })
    }



    /**
     * Number of list items between two ads; onPageDataUpdated and zipListAd both use it.
     */
    fun getAdSpace(): Int {
        return 6
    }

}
