/*
 * Decides whether an ad position is suppressed, using a month-card expiry time in seconds. On
 * construction, a logged-out user gets 0. Otherwise the per-user stored value is read, and the
 * card is fetched from the server only if that value has already passed. Once a response with
 * state 1 arrives, it updates both memory and storage, and later position checks see it.
 */
package com.teltaza.ebk.provider.api

import android.annotation.SuppressLint
import com.teltaza.base.app.Injector
import com.teltaza.base.utils.SpUtils
import com.teltaza.ebk.provider.ad.NotShowAdInterceptor
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean
import io.reactivex.functions.Consumer

/**
 * 月卡会员有效期内不展示广告
 */
class NotShowAdInterceptorImpl : NotShowAdInterceptor {
    private var mVipEndTime: Int = 0

    init {
        initConfig()
    }

    override fun initConfig() {
        if (!Injector.getHost().isLogin()) {
            mVipEndTime = 0
            return
        }
        mVipEndTime = SpUtils.getInt(buildStorageKey(), 0)
        if (isVipValid(mVipEndTime)) {
            return
        }
        fetchMonthCard()
    }

    override fun isNotShowAd(adPos: Int): Boolean {
        return when {
            // The version-checking flag wins over every position and over membership.
            ServerConfigManager.isVersionChecking() -> true
            // Position 1 and every position of 100 or more keep their ads, even during a valid
            // card.
            adPos == 1 || adPos >= 100 -> false
            else -> isVipValid(mVipEndTime)
        }
    }

    private fun buildStorageKey(): String {
        // The user id prefix gives each account its own stored expiry.
        return Injector.getHost().getUserId() + KEY_VIP_END_ITEM
    }

    @SuppressLint("CheckResult")
    private fun fetchMonthCard() {
        ApiServices.getMonthCardApi().myCard().loadOnMainThread()
                .subscribe(Consumer { onMonthCardLoaded(it as UserMonthCardBean) })
    }

    private fun onMonthCardLoaded(bean: UserMonthCardBean) {
        if (bean.state == 1) {
            // The response time is narrowed to Int before it is compared and stored.
            mVipEndTime = bean.endTime.toInt()
            SpUtils.putInt(buildStorageKey(), mVipEndTime)
        }
    }

    // endTime 以秒为单位
    private fun isVipValid(endTime: Int): Boolean {
        // The current time is divided down to whole seconds, so an endTime of 1000 at 999.9 s is
        // still valid.
        return endTime > System.currentTimeMillis() / 1000L
    }

    companion object {
        private const val KEY_VIP_END_ITEM = "NotShowAdInterceptorImpl:KEY_VIP_END_ITEM"
    }
}
