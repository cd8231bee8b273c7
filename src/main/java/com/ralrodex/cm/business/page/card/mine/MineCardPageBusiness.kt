/*
 * Builds the user's book-card page as one flat list: a banner slot, the recently collected cards
 * under a label, and all subscribed card books three per row, or an empty-state item. The first
 * load zips the subscribed card books with the banners and the collected cards, storing the latter
 * two in fields. onPageDataUpdated then combines those fields with the page data for the view.
 * Loading more fetches only the next card books by cursor, so the banner and collected-card fields
 * keep their earlier values.
 */
package com.ralrodex.cm.business.page.card.mine

import com.ralrodex.cm.data.R
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.utils.SpUtils
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.BookBean
import com.teltaza.ebk.provider.api.bean.comic.CardBookListBean
import com.teltaza.ebk.provider.api.bean.comic.CardListBean
import com.teltaza.ebk.provider.api.bean.comic.RecoBannerBean
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean
import com.teltaza.ebk.provider.api.bean.comic.RecoEmptyBannerBean
import com.teltaza.ebk.provider.api.bean.comic.card.CollectingBanners
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class MineCardPageBusiness(val mPageView: IMineCardPgaeView) : AbsPagePresenter<CardBookListBean>(mPageView) {
    /**
     * Holds RecoEmptyBannerBean whenever no banners were loaded, and onPageDataUpdated tests for
     * that type to tell the view the banner is empty.
     */
    private var mBanners: RecoBaseBean = RecoEmptyBannerBean()
    private var mMyCards = CardListBean()
    /**
     * Load time saved by the previous first-page load. It is read before the new time is stored,
     * so each collected card can be compared against it.
     */
    private var mOldTime: Long = 0

    override fun getAttentionLabels(): IntArray {
        return intArrayOf(27, 1, 16, 3)
    }

    override val isPageDataEmpty = false

    override fun hasMoreData() = false

    override fun getPageDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<out CardBookListBean> {
        if (isLoadMore) {
            return Api.mCard().subBooksCards()
                .addParam("cursor", getCursor(isLoadMore))
                .setForceRefresh(isForceUpdate)
                .toSingle()
        }
        mOldTime = SpUtils.getLong("my_card_last_load_time", 0)
        val bannersSingle = getBannersSingle(isForceUpdate)
        val cardsSingle = Api.mCard().myCards(0)
            .addParam("count", "10")
            .setForceRefresh(isForceUpdate)
            .toSingle()
            .onErrorReturnItem(CardListBean())
        // Each of the three requests falls back to an empty bean on error, so no single failure
        // fails the first-page load.
        return Api.mCard().subBooksCards()
            .addParam("count", "15")
            .setForceRefresh(isForceUpdate)
            .toSingle()
            .onErrorReturnItem(CardBookListBean())
            .zipWith(bannersSingle, BiFunction<CardBookListBean, RecoBannerBean, CardBookListBean> { bookList, banners ->
                mBanners = if (banners.isEmpty) RecoEmptyBannerBean() else banners
                bookList
            })
            .zipWith(cardsSingle, BiFunction<CardBookListBean, CardListBean, CardBookListBean> { cardBookListBean, cardListBean ->
                mMyCards = cardListBean
                // Every card gets the previous load time before the server's current time replaces
                // it in preferences, and that replacement happens only for a positive currTime.
                mMyCards.list.forEach {
                    it.mOldTime = mOldTime
                }
                // 本地记录阅读卡上次加载时间
                if (cardListBean.currTime > 0) {
                    SpUtils.putLong("my_card_last_load_time", cardListBean.currTime)
                }
                cardBookListBean
            })
    }

    private fun getBannersSingle(isForceUpdate: Boolean): Single<RecoBannerBean> {
        return Api.mCard().banners()
            .setForceRefresh(isForceUpdate)
            .toSingle()
            .map { collectingBanners: ArrayList<CollectingBanners> ->
                val banner = RecoBannerBean()
                collectingBanners.forEach { item ->
                    val book = BookBean()
                    book.linkType = "10"
                    book.imgUrl = item.img
                    book.link = item.id
                    banner.gList().add(book)
                }
                banner
            }
            .onErrorReturnItem(RecoBannerBean())
    }

    override fun onPageDataUpdated(pageData: CardBookListBean, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        val list = ArrayList<Any>()
        val isEmptyBanner = mBanners is RecoEmptyBannerBean
        mPageView.setOnBannerEmpty(isEmptyBanner)

        list.add(mBanners)

        // 已收集
        if (!mMyCards.isEmpty) {
            list.add(MineCardLabel(LABEL_TYPE_MINE, R.string.recent_card, R.string.more_my_card))
            list.add(mMyCards)
        }

        // 全部书卡
        list.add(MineCardLabel(LABEL_TYPE_ALL, R.string.book_card, R.string.all_card))
        if (!pageData.isEmpty) { // 有数据
            val size = pageData.gList().size
            // 每行三张书卡
            outer@ for (i in 0..Int.MAX_VALUE) {
                val rows = CardBookListBean()
                for (j in 0..2) {
                    val index = 3 * i + j
                    if (index >= size) {
                        if (!rows.isEmpty) {
                            list.add(rows)
                        }
                        break@outer
                    } else {
                        rows.list.add(pageData.list[index])
                    }
                }
                list.add(rows)
            }
        } else {    // 无数据
            list.add(MineCardEmptyData(R.string.empty_sub_card_msg))
        }

        mPageView.showPage(list)
    }

    companion object {
        const val LABEL_TYPE_MINE = 1
        const val LABEL_TYPE_ALL = 2
    }
}
