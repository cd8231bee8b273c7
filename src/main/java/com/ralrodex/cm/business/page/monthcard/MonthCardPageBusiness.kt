/*
 * Presenter for the month-card page. getPageDataSrc fetches the user's card and passes it through
 * the nested mapper chain, which builds a MyMonthCard from a source chosen by the card state.
 * onPageDataUpdated hands that result to the view and decides whether to request the award-change
 * tip. Page creation fires a one-off background-image request, and a page load also fetches user
 * info while none is cached. rewardExpMonthCard activates the experience card and, on success,
 * chains into rewardAward, while the tip-closed flag sits in the companion object and is shared by
 * every instance in the process.
 */
package com.ralrodex.cm.business.page.monthcard

import android.annotation.SuppressLint
import com.teltaza.base.app.Injector
import com.teltaza.base.extensions.mapPacking
import com.teltaza.base.rx.LoadCompletableObserver
import com.teltaza.base.rx.LoadException
import com.teltaza.base.rx.LoadSingleObserver
import com.teltaza.base.rx.Packing
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ToastUtils
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.ExpMonthCardBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardChangeTipsBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.PerDayAwardBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * 月度订阅 business
 */
class MonthCardPageBusiness(mPageView: IMonthCardPageView) : AbsPagePresenter<MyMonthCard>(mPageView) {

    private val mPageView: IMonthCardPageView = mPageView
    /**
     * Set only by a successful user-info request; while it stays null, every page load, forced or
     * not, calls loadUserInfo again.
     */
    private var mUserInfoBean: UserInfoBean? = null

    override fun onPageCreated() {
        super.onPageCreated()
        // The background image is requested once per page creation and is not repeated on page
        // data refreshes.
        loadCardBGImg()
    }

    override fun getPageDataSrc(
        isForceUpdate: Boolean, isLoadMore: Boolean): Single<out MyMonthCard> {
        // loadUserInfo is a separate side request, not part of the returned Single, so the page
        // data does not wait for user info.
        if (mUserInfoBean == null) {
            loadUserInfo()
        }
        // PageDataMapper may start a second request depending on the card state, so this Single
        // emits only after that follow-up finishes.
        return Api.monthCard().myCard()
                .setForceRefresh(isForceUpdate)
                .toSingle()
                .flatMap(PageDataMapper.instance)
    }

    @SuppressLint("CheckResult")
    private fun loadUserInfo() {
        // 未登录不请求用户信息
        if (!Injector.getHost().isLogin()) {
            // When logged out, no request is made and mUserInfoBean stays null, so this check runs
            // again on the next page load.
            mPageView.showNotLogin()
            return
        }
        val api = Api.user()
        // The returned Disposable is discarded, which is why the method suppresses CheckResult.
        api.info
                .buildIgnoreError()
                .subscribe { bean ->
                    mUserInfoBean = bean
                    mPageView.showUserInfo(mUserInfoBean!!)
                }
    }

    @SuppressLint("CheckResult")
    private fun loadCardBGImg() {
        Api.monthCard()
                .monthCardBg()
                .buildIgnoreError()
                .subscribe { data ->
                    val bgImg = data.getString("imgUrl")
                    // Only a non-empty imgUrl reaches the view; an empty or missing value leaves
                    // the view untouched.
                    if (!StringUtils.isEmpty(bgImg)) {
                        mPageView.showCardBg(bgImg)
                    }
                }
    }

    override fun onPageDataUpdated(pageData: MyMonthCard, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        mPageView.showMyMonthCard(pageData)
        // Only state 1 leads to a tip request; any other state hides the tip straight away.
        if (pageData.state == 1) {
            loadTips()
        } else {
            mPageView.hideTips()
        }
    }

    // 奖励变更提醒
    private fun loadTips() {
        // Once closeTips has set the shared flag, no tip request is made again in this process, on
        // this instance or any later one.
        if (sIsCloseTips) {
            mPageView.hideTips()
            return
        }
        Api.monthCard()
                .awardChangeTips()
                .setForceRefresh(true)
                .toSingle()
                .onErrorReturnItem(MonthCardChangeTipsBean())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(object : LoadSingleObserver<MonthCardChangeTipsBean>(pageComposite) {
                    override fun onLoadSuccess(tipsBean: MonthCardChangeTipsBean) {
                        if (StringUtils.isEmpty(tipsBean.content)) {
                            mPageView.hideTips()
                        } else {
                            mPageView.showTips(tipsBean.content)
                        }
                    }

                    override fun onLoadFailed(loadError: LoadException) {
                        mPageView.hideTips()
                        loadError.interceptAll()
                    }
                })
    }

    // 关注的事件标签
    override fun getAttentionLabels(): IntArray {
        // These label ids are handed to AbsPagePresenter unchanged and in this order.
        return intArrayOf(22, 21, 24, 20, 1)
    }

    // 生效体验卡
    fun rewardExpMonthCard() {
        // 未登录点领取
        if (!Injector.getHost().isLogin()) {
            // Logged-out users are sent to login, and no activation request is made.
            mPageView.gotoLogin()
            return
        }
        Api.monthCard()
                .activate()
                .subscribe(object : LoadCompletableObserver() {
                    override fun onLoadComplete() {
                        // After activation succeeds, the daily award is fetched at once and
                        // ExpCardManager is reset with true; on failure it is reset with false
                        // before the error code is checked.
                        rewardAward()
                        ExpCardManager.getInstance().reset(true)
                    }

                    override fun onLoadFailed(loadError: LoadException) {
                        ExpCardManager.getInstance().reset(false)
                        // Only error code 30502 is handled here: the page data is force-reloaded,
                        // a toast is shown and the error is intercepted, while any other code is
                        // left to LoadCompletableObserver.
                        when (loadError.errorCode) {
                            30502 -> {
                                loadPageData(true)
                                ToastUtils.show("泥的帐号不符合领取条件哦")
                                loadError.interceptAll()
                                return
                            }
                        }
                    }
                })
    }

    fun rewardAward() {
        Api.monthCard()
                .dailyAward
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(object : LoadSingleObserver<PerDayAwardBean>(pageComposite){
                    override fun onLoadSuccess(perDayAwardBean: PerDayAwardBean) {
                        mPageView.showDailyAward(perDayAwardBean)
                    }

                    override fun onLoadFailed(loadError: LoadException) {
                        // The error code is sent as a string to the statistics event before the
                        // error is intercepted.
                        UmengStatistics.getInstance().failMonthCardMCoupon("" + loadError.errorCode)
                        loadError.intercept()
                    }
                })
    }

    fun closeTips() {
        // Writes the companion flag, so tips stay hidden in every instance until the process
        // restarts.
        sIsCloseTips = true
        mPageView.hideTips()
    }

    /**
     * Maps the myCard() result by state. State 3 requests the experience card and continues in
     * ExperienceCardMapper, and state 2 requests the card list and maps its first entry. Any other
     * state is copied field by field from the bean, with no further request.
     */
    internal class PageDataMapper private constructor() : Function<UserMonthCardBean, Single<MyMonthCard>> {
        @Throws(Exception::class)
        override fun apply(userMonthCard: UserMonthCardBean): Single<MyMonthCard> {
            return toPageData(userMonthCard)
        }

        fun toPageData(userMonthCard: UserMonthCardBean): Single<MyMonthCard>{
            return when {
                userMonthCard.state == 3 -> Api.monthCard()
                        .experienceCard()
                        .toSingle()
                        .mapPacking()
                        .flatMap(ExperienceCardMapper.instance)
                userMonthCard.state == 2 -> Api.monthCard()
                        .cards
                        .toSingle()
                        .map(CardListMapper.instance)
                else -> Single.just(MyMonthCard(userMonthCard.state,
                        userMonthCard.IsExperienceCard(),
                        userMonthCard.endTime,
                        userMonthCard.id,
                        userMonthCard.mbeans,
                        userMonthCard.mcoupons,
                        userMonthCard.propInfo,
                        userMonthCard.isReceiveAward))
            }
        }

        internal class ExperienceCardMapper private constructor() : Function<Packing<ExpMonthCardBean>, Single<MyMonthCard>> {
            @Throws(Exception::class)
            override fun apply(cardInfoPacking: Packing<ExpMonthCardBean>): Single<MyMonthCard> {
                return toPageData(cardInfoPacking)
            }

            fun toPageData(cardInfoPacking: Packing<ExpMonthCardBean>): Single<MyMonthCard> {
                val cardInfo = cardInfoPacking.data
                // The packed card is used directly only when data is present, its state is 0 and
                // monthCard is set. If, for example, the state is 1 or monthCard is null, the code
                // falls through to a card-list request.
                if (cardInfo != null && cardInfo.state == 0 && cardInfo.monthCard != null) {
                    val card = cardInfo.monthCard!!
                    // Uses state 3 with the experience flag set to true; endTime 0 and an empty id
                    // are fixed values here and are not read from the card.
                    return Single.just(MyMonthCard(3, true, 0,
                            "",
                            card.mbeans,
                            card.mcoupons,
                            card.propInfo,
                            false))
                }
                return Api.monthCard()
                        .cards
                        .toSingle()
                        .map(ExperienceCardListMapper.instance)
            }

            internal class ExperienceCardListMapper private constructor() : Function<MonthCardListBean, MyMonthCard> {
                @Throws(Exception::class)
                override fun apply(cards: MonthCardListBean): MyMonthCard {
                    return toPageData(cards)
                }

                fun toPageData(cards: MonthCardListBean): MyMonthCard {
                    // Reads only the first entry, so the list must hold at least one card. The
                    // result keeps state 3 but sets the experience flag to false, unlike the
                    // direct path above.
                    val result = cards.list[0]
                    return MyMonthCard(3, false, 0,
                            "",
                            result.mbeans,
                            result.mcoupons,
                            result.propInfo,
                            false)
                }

                companion object {
                    val instance = ExperienceCardListMapper()
                }
            }

            companion object {
                val instance = ExperienceCardMapper()
            }
        }

        class CardListMapper private constructor() : Function<MonthCardListBean, MyMonthCard> {
            @Throws(Exception::class)
            override fun apply(cards: MonthCardListBean): MyMonthCard {
                return toPageData(cards)
            }

            fun toPageData(cards: MonthCardListBean): MyMonthCard {
                // Same shape as ExperienceCardListMapper except for state 2; the first list entry
                // must exist here as well.
                val result = cards.list[0]
                return MyMonthCard(2, false, 0,
                        "",
                        result.mbeans,
                        result.mcoupons,
                        result.propInfo,
                        false)
            }


            companion object {
                val instance = CardListMapper()
            }
        }

        companion object {
            /**
             * The mappers hold no fields, so a single instance serves every subscription, and
             * their private constructors leave instance as the only way to get one.
             */
            val instance = PageDataMapper()
        }
    }

    companion object {
        /**
         * A companion var, so one value is shared by all MonthCardPageBusiness instances; it is
         * set by closeTips and never cleared here.
         */
        var sIsCloseTips: Boolean = false
    }
}
