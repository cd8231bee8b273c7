/*
 * Plays a rewarded task video ad and, when the ad loader reports a failure, claims the ad-task
 * reward from the server and shows the resulting dialogs. play starts loadAd, which needs
 * mAdData.mAdConfig already filled in; the companion's getAdTaskDataSrc produces such a
 * VideoAdBean by chaining the ad lookup with its config lookup. onLoadAward notifies the listener
 * before showing a coupon dialog, a level-up dialog, or both in sequence.
 */
package com.ralrodex.cm.ui.task

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import com.ralrodex.cm.R
import com.ralrodex.cm.ui.base.dialog.RewardDialogs
import com.ralrodex.cm.ui.level.LevelUpDialog
import com.ralrodex.framework.api.CommonParams
import com.ralrodex.framework.utils.LoginUtils
import com.teltaza.base.app.Injection
import com.teltaza.base.data.base.CloneableArrayMap
import com.teltaza.base.extensions.mapPacking
import com.teltaza.base.rx.Packing
import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.utils.JsonUtils
import com.teltaza.base.utils.MD5Utils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.ad.ADListener
import com.teltaza.ebk.provider.ad.AdManager
import com.teltaza.ebk.provider.ad.AdParam
import com.teltaza.ebk.provider.ad.AdUserInfo
import com.teltaza.ebk.provider.ad.OnVideoAdRewardListener
import com.teltaza.ebk.provider.api.Api
import com.teltaza.ebk.provider.api.bean.comic.AwardBean
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean
import io.reactivex.Single
import java.util.Locale

class TaskVideoPlayer(val mActivity: Activity,
                      private val mAdData: VideoAdBean,
                      private val mOnRewardListener: OnRewardListener) {

    fun play() {
        loadAd()
    }

    private fun loadAd() {
        // Without an ad config nothing is loaded and no reward is requested.
        if (mAdData.mAdConfig == null) return
        var userID = Injection.getAppInject().getUserId()
        var adExtraInfo = getAdExtraStr(mAdData.mAdConfig!!.slotId)
        var adUserInfo = AdUserInfo(mAdData.name, 1, userID, adExtraInfo, false)
        var adParam = AdParam(mAdData.mAdConfig!!, 102, 1, 1, ViewUtils.getString(R.string.task), adUserInfo, 0)
        val adHelper = AdManager.createAdLoader(mActivity)
        adHelper.setAdListener(object : ADListener {
            // This is the only listener callback with behaviour: a failed load goes straight to
            // requesting the reward.
            override fun onAdFailed(param: AdParam, reason: String) {
                loadReward()
            }

            override fun onAdLoaded(param: AdParam) {
            }

            override fun onAdError(param: AdParam, showFaile: Int, msg: String) {
            }

            override fun onAdClosed(param: AdParam, from: String) {
            }
        })
        adHelper.loadVideoAd(adParam, object : OnVideoAdRewardListener {
            override fun onReward(rewardVerify: Boolean) {}
        })
    }

    @SuppressLint("CheckResult")
    private fun loadReward() {
        // The request is signed with the lowercase hex MD5 of a fixed string.
        MD5Utils.getStringMd5("YOUR_TASK_SIGN_KEY").toLowerCase(Locale.US).let {
            // The network call runs on the computation scheduler and its result is delivered on
            // the main thread, where dialogs can be shown. On an error the bean arrives as null
            // and the result is dropped.
            Api.task().`finishAdTask$Task`(it).toSingle().subscribeOn(RxSchedulers.computation())
                    .observeOn(RxSchedulers.mainThread()).subscribe { videoRewardBean, _ ->
                        if (videoRewardBean != null) {
                            onLoadAward(videoRewardBean)
                        }
                    }
        }
    }

    private fun onLoadAward(award: AwardBean) {
        mOnRewardListener.onReward()
        // With coupons, the level-up dialog waits for the coupon dialog to be dismissed: for
        // example, mcoupons 5 with levelUp true shows the coupon dialog first and then the
        // level-up dialog. With zero coupons, any level-up dialog shows at once.
        if (award.mcoupons != 0) {
            RewardDialogs.showCouponReward(mActivity, award.mcoupons, null, DialogInterface.OnDismissListener {
                if (award.levelUp) {
                    showLevelUp(award)
                }
            })
        } else if (award.levelUp) {
            showLevelUp(award)
        }
    }

    private fun showLevelUp(award: AwardBean) {
        LevelUpDialog.getInstance().showLevelUpDialog(mActivity, award.level, award.award)
    }

    private fun getAdExtraStr(slotId: String): String {
        val json = CloneableArrayMap<String, Any>()
        json.put("pos", "2")
        json.put("token", LoginUtils.getToken())
        json.put("slotId", slotId)
        // CommonParams.append adds shared request fields to the same map before it is serialized.
        CommonParams.append(json)
        return JsonUtils.toJson(json)
    }

    companion object {
        fun getAdTaskDataSrc(isForceUpdate: Boolean): Single<Packing<VideoAdBean>> {
            // When ad id 102 is disabled, an empty Packing is emitted without any network call;
            // 102 is the same id that loadAd passes in its AdParam.
            if (!AdManager.isAdEnabled(102)) {
                return Single.just(Packing<VideoAdBean>())
            } else {
                return mapPacking(Api.task().ad("2").setForceRefresh(isForceUpdate)
                        .toSingle().flatMap {
                            Api.task().getAdConfig(it.adId)
                                    .setForceRefresh(isForceUpdate)
                                    .toSingle()
                                    .map { adConfig ->
                                        it.mAdConfig = adConfig
                                        it
                                    }
                        })
            }
        }
    }
}
