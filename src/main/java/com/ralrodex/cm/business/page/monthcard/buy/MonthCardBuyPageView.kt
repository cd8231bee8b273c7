/*
 * Declares what the month-card purchase presenter asks of its page: render the card list and show
 * the user's info.
 */
package com.ralrodex.cm.business.page.monthcard.buy

import com.teltaza.base.presenter.view.PageView
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean

interface MonthCardBuyPageView : PageView {
    fun showPage(pageData: MonthCardListBean)
    fun showUserInfo(userInfoBean : UserInfoBean)
}
