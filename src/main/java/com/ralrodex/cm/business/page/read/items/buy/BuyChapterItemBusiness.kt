/*
 * Holds the shared buy logic behind a chapter-purchase item, with subclasses supplying the four
 * abstract actions. buy() purchases the chapter directly when the bound data has no video ad;
 * otherwise it records an ad-recharge statistic and opens the buy-more flow. loadAd() builds ad
 * parameters and user info from that video ad, then loads it. Both methods read data from the base
 * ItemBusiness, so data must already be set.
 */
package com.ralrodex.cm.business.page.read.items.buy

import android.app.Activity
import com.teltaza.base.app.Injection
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.ralrodex.cm.business.page.reader.items.buy.BuyChapterView as BuyItemView
import com.ralrodex.cm.business.page.read.items.buy.AdConfig2 as BuyChapterItemData
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.ebk.provider.ad.AdParam
import com.teltaza.ebk.provider.ad.OnVideoAdRewardListener
import com.teltaza.ebk.provider.ad.AdUserInfo
import com.teltaza.ebk.provider.ad.AdManager

abstract class BuyChapterItemBusiness(val itemView: BuyItemView) : ItemBusiness<BuyChapterItemData>(itemView) {

    // 是否自动购买
    var isAutoBuy = true

    abstract fun buyChapter()

    abstract fun showPayDialog()

    abstract fun onAdReward()

    abstract fun gotoBuyMore()

    /**
     * 购买
     */
    fun buy() {
        if (data.videoAd == null) {
            buyChapter()
        } else {
            UmengStatistics.getInstance().viewAdRecharge()
            gotoBuyMore()
        }
    }

    fun loadAd(activity: Activity) {
        // Returns quietly, without creating a loader, when there is no video ad or no ad config.
        val videoAdBean = data.videoAd ?: return
        val adConfig2 = videoAdBean.mAdConfig ?: return

        val adParam = AdParam(adConfig2, 101, 1, pageName = "阅读页")
        val userId = Injection.getAppInject().userId
        val slotLabel = BuyChapterItemData.slotLabel(adParam.adConfig.slotId)
        val userParam = AdUserInfo(videoAdBean.name, 1, userId, slotLabel, false)
        adParam.setUserParam(userParam)
        AdManager.createAdLoader(activity).loadVideoAd(adParam, object : OnVideoAdRewardListener {
            override fun onReward(rewarded: Boolean) {
                // A reward of false does nothing, so onAdReward runs only after a rewarded view.
                if (rewarded) {
                    onAdReward()
                }
            }
        })
    }
}
