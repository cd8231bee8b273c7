/*
 * Loads a book's chapter list and the user's balance for a batch chapter-purchase page, and works
 * out the tier discount for a chosen chapter count. getPageDataSrc starts a separate
 * batch-discount request that stores the tiers and shows them when they arrive, while it zips the
 * chapter list with the balance. onPageDataUpdated then passes both to the view. getDiscount reads
 * the stored tiers, so it returns 1.0 until that request has delivered them.
 */
package com.ralrodex.cm.business.page.book.chapter

import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.ChapterListBean
import com.teltaza.ebk.provider.api.bean.comic.MDouBean
import com.teltaza.ebk.provider.api.bean.comic.chapter.BatchDiscount
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class ChapterSelectPageBusiness(val pageView: ChapterSelectView, val bookId: String) : AbsPagePresenter<ChapterListBean>(pageView) {

    /**
     * Set inside the zip function, which runs before onPageDataUpdated reads it for the same load.
     */
    private lateinit var mBalance: com.teltaza.ebk.provider.api.bean.comic.MDouBean
    private var mBatchDiscounts: ArrayList<BatchDiscount>? = null
    /**
     * Last count passed to getDiscount, with its result kept in mDiscount; with these start values
     * a count of 0 returns 1.0 without scanning the tiers.
     */
    private var mBuyCount = 0
    private var mDiscount = 1.0

    override fun getAttentionLabels(): IntArray {
        return intArrayOf(1, 10001)
    }

    override fun getPageDataSrc(
        isForceUpdate: Boolean,
        isLoadMore: Boolean
    ): Single<out ChapterListBean> {
        Api.chapter().batchDiscount(bookId)
            .setForceRefresh(isForceUpdate)
            .loadOnMainThread()
            .subscribe { discount ->
                mBatchDiscounts = discount
                pageView.showDiscounts(discount)
            }
        val chapterList =
            Api.chapter().allList(bookId).setForceRefresh(isForceUpdate).toSingle()
        val balanceSingle =
            Api.user().property().setForceRefresh(isForceUpdate).toSingle()
                .onErrorReturnItem(MDouBean())
        return Single.zip(
            chapterList,
            balanceSingle,
            BiFunction<ChapterListBean, MDouBean, ChapterListBean> { chapterListBean, balance ->
                mBalance = balance
                chapterListBean
            }
        )
    }

    override fun onPageDataUpdated(pageData: ChapterListBean, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        pageView.onChaptersLoaded(pageData)
        pageView.showBalance(mBalance)
    }

    public override fun clearPageData() {
        super.clearPageData()
    }

    // 取不超过购买章节数且最接近的档位折扣
    fun getDiscount(buyCount: Int): Double {
        if (CollectionUtils.isEmpty(mBatchDiscounts)) {
            return 1.0
        }
        if (buyCount == mBuyCount) {
            return mDiscount
        }
        mBuyCount = buyCount
        var bestDiscount = 1.0
        var minDistance = Integer.MAX_VALUE
        // Only tiers at or below buyCount qualify. An exact match wins at once; otherwise the
        // smallest gap wins, with ties going to the later tier. With tiers 10→0.9 and 50→0.8, a
        // count of 30 gives 0.9, 60 gives 0.8, and 5 matches no tier and returns 1.0.
        for (discount in mBatchDiscounts!!) {
            if (buyCount >= discount.chapterCount) {
                if (buyCount == discount.chapterCount) {
                    bestDiscount = discount.discount
                    break
                }
                val distance = buyCount - discount.chapterCount
                if (distance <= minDistance) {
                    bestDiscount = discount.discount
                    minDistance = distance
                }
            }
        }
        mDiscount = bestDiscount
        return bestDiscount
    }
}
