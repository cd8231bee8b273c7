/*
 * Drives the month-card purchase page: each page fetch requests the card list through
 * MonthCardApiHelper and may also load user info, and loaded card lists reach the view through
 * onPageDataUpdated.
 */
package com.ralrodex.cm.business.page.monthcard.buy

import com.ralrodex.cm.data.api.MonthCardApiHelper
import com.teltaza.base.app.Injection
import com.teltaza.base.presenter.AbsPagePresenter
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardListBean
import io.reactivex.Single
import io.reactivex.functions.Consumer

class MonthCardBuyPagePresenter(val pageView: MonthCardBuyPageView) :
        AbsPagePresenter<MonthCardListBean>(pageView) {

    private lateinit var userInfoBean : UserInfoBean

    override fun getPageDataSrc(isForceUpdate: Boolean, isLoadMore: Boolean): Single<out MonthCardListBean> {
        // Runs separately from the card request, so user info may reach the view before or after
        // the cards.
        loadUserInfo()
        return MonthCardApiHelper.getCards(pageView.activity, isForceUpdate)
    }

    override fun onPageDataUpdated(pageData: MonthCardListBean, isByForceUpdate: Boolean, isLoadMore: Boolean) {
        pageView.showPage(pageData)
    }

    private fun loadUserInfo() {
        // User info is requested only in dev mode; otherwise this presenter never calls
        // showUserInfo.
        if (!Injection.getAppInject().isDevMode) {
            return
        }

        Api.user().info.loadOnMainThread().subscribe(Consumer<UserInfoBean> {
            userInfoBean = it
            pageView.showUserInfo(userInfoBean)
        })
    }
}
