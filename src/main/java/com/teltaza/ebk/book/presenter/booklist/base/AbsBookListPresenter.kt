/*
 * Loads and lays out a book list page with optional ads. The subclass supplies the list request.
 * When their ad slots are enabled, that request is zipped with a top-ad load and a list-ad load,
 * whose callbacks fill topAd and adList. When data arrives, onPageDataUpdated builds the list
 * shown: a grid header with up to two rows of books, the top ad, a list header, then the remaining
 * books with cached list ads placed every adInterval books. A forced first-page reload and page
 * destroy release all held ads.
 */
package com.teltaza.ebk.book.presenter.booklist.base

import com.teltaza.base.extensions.addSubListNotEmpty
import com.teltaza.base.extensions.copySubList
import com.teltaza.base.extensions.mapPacking
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.rx.Packing
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.utils.StringUtils
import com.teltaza.ebk.book.presenter.SectionHeader
import com.teltaza.ebk.book.presenter.page.BookListPage
import com.teltaza.ebk.provider.ad.AdManager
import com.teltaza.ebk.provider.ad.ui.item.FeedViewAD
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean
import io.reactivex.Single
import io.reactivex.functions.BiFunction

/**
 * 书籍列表的加载
 */
abstract class AbsBookListPresenter(mPage: BookListPage) : AbsPagePresenter<EBookListBean>(mPage) {

    /**
     * Typed reference used for list size, activity, page name and showPage.
     */
    private val mPage: BookListPage = mPage

    /**
     * 头部广告
     */
    var topAd: Any? = null
        /**
         * Written only by the zipTopAd callback and cleared by destoryOldAd.
         */
        private set

    /**
     * 列表广告
     */
    private var adList = ArrayList<Any>()

    /**
     * 一行显示几个书
     */
    private val bookRowCount = 4

    final override fun getPageDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<out EBookListBean> {
        // A forced first-page reload destroys old ads before new ones are requested. A load-more
        // keeps them, so ad positions stay stable.
        if (isForceUpdate && !isLoadMore) {
            destoryOldAd()
        }

        // A load-more passes the current list size so that more list ads are fetched as the list
        // grows. A first load passes 0, which needs 2 ads.
        return zipListAd(zipTopAd(getListDataSrc(isForceUpdate, isLoadMore)), if (isLoadMore) mPage.getListSize() else 0)
    }

    /**
     * Destroys the underlying ad objects of FeedViewAD items before dropping the references. Ads
     * of other types are only dropped.
     */
    private fun destoryOldAd() {
        if (topAd is FeedViewAD)
            (topAd as FeedViewAD).mAd.destroy()
        topAd = null
        adList.forEach {
            if (it is FeedViewAD) {
                it.mAd.destroy()
            }
        }
        adList.clear()
    }

    override fun onPageDestroy() {
        super.onPageDestroy()
        destoryOldAd()
    }

    /**
     * Builds the whole list handed to showPage from data alone. Nothing is appended to the list
     * already shown.
     */
    override fun onPageDataUpdated(data: EBookListBean, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        val list = arrayListOf<Any>()
        var offset = 0
        val beans = data.list
        // 前2行是分小组的
        offset += if (StringUtils.isEmpty(data.gridName)) {
            0
        } else {
            list.add(SectionHeader(data.gridName, false))
            var addOffset = 0
            if (list.addSubListNotEmpty(data.list, addOffset, addOffset + bookRowCount)) {
                addOffset += bookRowCount
                if (list.addSubListNotEmpty(data.list, addOffset, addOffset + bookRowCount)) {
                    addOffset += bookRowCount
                }
            }
            addOffset
        }

        /** ======================================== 广告逻辑 ======================================== */
        // 广告添加 top
        if (topAd != null) {
            list.add(topAd!!)
        }
        /** ======================================== 广告逻辑  end ======================================== */

        if (!StringUtils.isEmpty(data.listName)) {
            // The second argument is true only when no top ad was added above this header.
            list.add(SectionHeader(data.listName, topAd == null))
        }
        /** ======================================== 广告逻辑文件list ======================================== */
        // 中间条数大于某个值，可以加广告
        val bookList = beans.copySubList(offset, beans.size)
        // Slot 13 is the list-ad slot. Slot 12, used in zipTopAd, is the top-ad slot.
        if (AdManager.isAdEnabled(13)) {
            val booksWithAds = ArrayList<Any>()
            val adInterval = adInterval
            bookList.forEachIndexed { index, eBookItemBean ->
                booksWithAds.add(eBookItemBean)
                // With interval 5, adList[0] goes after the 5th book and adList[1] after the 10th.
                // An ad that is not cached yet is left out.
                if ((index + 1) % adInterval == 0) {
                    val adIndex = (index + 1) / adInterval - 1
                    if (adIndex < adList.size) {
                        booksWithAds.add(adList[adIndex])
                    }
                }
            }
            list.addAll(booksWithAds)
        } else {
            list.addAll(bookList)
        }
        /** ======================================== 广告逻辑end ======================================== */
        mPage.showPage(list)
    }

    /**
     * Requests one ad for slot 12 and keeps only the first one returned. The list bean passes
     * through unchanged, and an empty result leaves topAd as it was.
     */
    private fun zipTopAd(listSingle: Single<out EBookListBean>): Single<out EBookListBean> {
        if (!AdManager.isAdEnabled(12)) {
            return listSingle
        }

        return listSingle.zipWith(AdManager.loadAds(
                mPage.activity, 12, 1, mPage.pageName).mapPacking(),
                BiFunction<EBookListBean, Packing<ArrayList<Any>>, EBookListBean> { t1, t2 ->
                    if (!CollectionUtils.isEmpty(t2.data)) {
                        topAd = t2.data!![0]
                    }
                    return@BiFunction t1
                }
        )
    }

    /**
     * Uses the slot 13 frequency but never less than 5. A frequency of 3 gives 5, 8 gives 8, and a
     * disabled slot gives 5.
     */
    val adInterval: Int
        get() {
            val adInterval = if (AdManager.isAdEnabled(13)) {
                AdManager.getAdConfig(13).freq
            } else 5
            return Math.max(adInterval, 5)
        }

    /**
     * 按当前列表长度估算需要的广告数，已缓存的广告不足时再拉取列表广告
     */
    private fun zipListAd(listSingle: Single<out EBookListBean>, curListSize: Int): Single<out EBookListBean> {
        if (!AdManager.isAdEnabled(13)) {
            return listSingle
        }

        // With an interval of 5, a list of 0 needs 0/6+2 = 2 ads and a list of 30 needs 30/6+2 =
        // 7.
        val adSize = curListSize / (adInterval + 1) + 2
        LogUtils.d(tag, "curListSize: $curListSize  adSize $adSize" + "  mListAd.size ${adList.size}")

        // Enough ads are cached, so no ad request is made.
        if (adSize <= adList.size) {
            return listSingle
        }

        // Always asks for 3 ads, whatever the shortfall. New ads are appended, so earlier ads keep
        // their indexes in the layout.
        return listSingle.zipWith(AdManager.loadAds(mPage.activity, 13, 3, mPage.pageName)
                .mapPacking(),
                BiFunction<EBookListBean, Packing<ArrayList<Any>>, EBookListBean> { t1, t2 ->
                    if (!CollectionUtils.isEmpty(t2.data)) {
                        adList.addAll(t2.data!!)
                    }
                    return@BiFunction t1
                }
        )
    }

    abstract fun getListDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<out EBookListBean>

}
