/*
 * Shows one promotional entry for the screen. It loads a single DrainageBean when constructed and
 * displays it only after the data has arrived and show() has been called, in either order, because
 * both the load callback and show() go through showBtn(). mData and mIsAllowShow act as the shared
 * gate. Entries that are not pop-ups are first checked by checkLink and then appear either as a
 * small image in drainageView or as a DrainageBtnDialogView. A tap reaches reallyShow, which
 * clears mData so the entry is used once and then opens a video-ad dialog or hands a BookBean to
 * the link handler.
 */
package com.ralrodex.cm.ui.recommend.drainage

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.ralrodex.cm.ActivityNavigator as LinkHandler
import com.ralrodex.cm.ui.base.dialog.RewardDialogs
import com.ralrodex.cm.ui.task.OnRewardListener
import com.ralrodex.cm.ui.task.TaskVideoPlayer
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.rx.LoadException
import com.teltaza.base.rx.LoadSingleObserver
import com.teltaza.base.rx.MtSchedulers
import com.teltaza.base.rx.Packing
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.ServerConfigManager
import com.teltaza.ebk.provider.api.bean.comic.BookBean
import com.teltaza.ebk.provider.api.bean.comic.ad.VideoAdBean
import com.teltaza.ebk.provider.api.bean.recommend.DrainageBean
import io.reactivex.Single
import io.reactivex.functions.Function

/**
 * 导流推荐控制
 */

class DrainageMgr(val activity: Activity, private val drainageView: ImageView) {
    private val TAG = "DrainageMgr"

    /**
     * Set back to null when the entry is used or rejected. loadData only runs in init, so after
     * that no show() call can display anything again.
     */
    private var mData: DrainageBean? = null
    /**
     * Set by show() and hide(). It is checked again after the async checkLink, so a hide() that
     * happens during the check stops the display.
     */
    private var mIsAllowShow = false

    init {
        // Stays hidden until the data has loaded and show() has allowed it.
        drainageView.setVisible(false)
        loadData()
    }

    private fun loadData() {
        ApiServices.getDrainageIconApi().get().request().subscribe(object : LoadSingleObserver<DrainageBean>() {
            override fun onLoadSuccess(data: DrainageBean) {
                mData = data
                showBtn()
            }

            override fun onLoadFailed(e: LoadException) {
                // On failure mData stays null, so show() never displays anything.
                e.interceptAll()
            }
        })
    }

    fun show() {
        mIsAllowShow = true
        showBtn()
    }

    fun hide() {
        mIsAllowShow = false
        drainageView.setVisible(false)
    }

    @SuppressLint("CheckResult")
    private fun showBtn() {
        val data = mData ?: return
        if (!mIsAllowShow) return
        // Pop-up entries skip checkLink and the imgType choice and go straight to reallyShow as
        // soon as both gates pass.
        if (data.isPopUpFun) {
            reallyShow(data)
        } else {
            // The result comes back later. A false result, from version checking or an ad quota
            // that is used up, drops the data for good.
            checkLink(data.linkType).subscribe { it: Boolean ->
                if (it) {
                    if (mIsAllowShow) drainage(data)
                } else {
                    mData = null
                }
            }
        }
    }

    private fun drainage(data: DrainageBean) {
        // imgType 1 keeps mData, so the button returns after hide() then show(). Any other value
        // clears it first, so the dialog appears only once.
        if (data.imgType == 1) {
            showMinImgBtn(data)
        } else {
            mData = null
            showBtnDialog(data)
        }
    }

    private fun showMinImgBtn(data: DrainageBean) {
        drainageView.setVisible(true)
        // Resets the 0.5 alpha that onScrollChange may have left.
        drainageView.alpha = 1f
        drainageView.loadUrl(data.imgUrl)
        drainageView.setOnClickListener { reallyShow(data) }

    }

    private fun showBtnDialog(data: DrainageBean) {
        val dialogView = DrainageBtnDialogView(data.imgUrl, View.OnClickListener { reallyShow(data) })
        RewardDialogs.showDialog(activity, dialogView)
    }

    @SuppressLint("CheckResult")
    private fun reallyShow(data: DrainageBean) {
        mData = null
        drainageView.setVisible(false)
        // Fetches the ad task data again instead of reusing the checkLink result. With count 2 and
        // total 3 the dialog shows, but with 3 and 3 nothing happens.
        if (data.linkType == "11") {
            TaskVideoPlayer.getAdTaskDataSrc(false).observeOn(MtSchedulers.mainUi()).subscribe { it: Packing<VideoAdBean> ->
                val advert = it.data
                if (advert != null && advert.count < advert.total) {
                    showVideoDialog(advert)
                }
            }
        } else {
            val bookBean = BookBean().apply {
                linkType = data.linkType
                link = data.link
                jumpType = data.jumpType
                bookType = data.bookType
            }
            LinkHandler.handleBannerLink(activity, bookBean, "")
        }
    }

    private fun showVideoDialog(videoAdBean: VideoAdBean) {
        UmengStatistics.getInstance().openVideoAd()
        val reward = videoAdBean.award
        val dialogView = RecoPresenter(reward, View.OnClickListener {
            UmengStatistics.getInstance().openVideoAdClick()
            TaskVideoPlayer(activity, videoAdBean, object : OnRewardListener {
                override fun onReward() {
                }
            }).play()
        })
        RewardDialogs.showDialog(activity, dialogView)
    }

    @SuppressLint("CheckResult")
    private fun checkLink(linkType: String?): Single<Boolean> {
        // During version checking every entry is rejected, which makes showBtn clear mData.
        if (ServerConfigManager.isVersionChecking()) return Single.just(false)
        if (linkType != "11") {
            return Single.just(true)
        }
        // Errors become false, so a failed lookup rejects the entry. observeOn delivers the result
        // on the main thread, where showBtn's view work runs.
        return TaskVideoPlayer.getAdTaskDataSrc(true).map(AdAvailableFunc).onErrorReturnItem(false).observeOn(
                MtSchedulers.mainUi())

    }

    fun onScrollChange(isScroll: Boolean) {
        // Fades only the visible small button; a hidden view is left alone.
        if (drainageView.visibility != View.VISIBLE) {
            return
        }
        if (isScroll) {
            drainageView.animate().alpha(0.5f).start()
        } else {
            drainageView.animate().alpha(1f).start()
        }
    }

    private object AdAvailableFunc : Function<Packing<VideoAdBean>, Boolean> {
        override fun apply(t: Packing<VideoAdBean>)
                : Boolean {
            with(t.data) {
                // The same quota rule as reallyShow: null data, or a count that has reached total,
                // means no ad is available.
                return this != null && this.count < this.total
            }
        }
    }
}
