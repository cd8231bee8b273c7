/*
 * Callbacks of the month card page: the user's card and profile, the logged-out state and the
 * login jump, the card background, a tip line that can be hidden, and the daily award.
 */
package com.ralrodex.cm.business.page.monthcard

import com.teltaza.base.presenter.view.IPageView
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.PerDayAwardBean

/**
 * The month card page as MonthCardPageBusiness sees it.
 */
interface IMonthCardPageView : IPageView {
    fun showMyMonthCard(card: MyMonthCard)

    fun showUserInfo(userInfo: UserInfoBean)

    fun showNotLogin()

    fun gotoLogin()

    fun showCardBg(imgUrl: String)

    fun showTips(tips: String)

    fun hideTips()

    fun showDailyAward(award: PerDayAwardBean)
}
