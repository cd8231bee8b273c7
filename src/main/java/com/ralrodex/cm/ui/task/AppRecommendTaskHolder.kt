/*
 * Binds one task-list row that shows up to three recommended app ads, each in its own sub-item
 * view with an icon, name, coupon reward text and a TaskDownloadButton. onCreate gives each
 * sub-item a click handler and an AdListener, and onSetData attaches each ad to its sub-item
 * through the view's tag. The static updateState maps the ad's numeric state to a button state.
 * The click handler then branches on that button state to download, open, claim a reward or
 * forward the click. A successful claim raises the row's progress count, capped at its total.
 */
package com.ralrodex.cm.ui.task

import android.view.View
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.ui.base.RoundImageView
import com.ralrodex.cm.ui.base.dialog.RewardDialogs
import com.ralrodex.framework.image.loader.ImgLoader
import com.teltaza.base.rx.RxUtils
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.AppUtils
import com.teltaza.base.utils.ToastUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.ad.wanka.WanKaAd
import com.teltaza.ebk.provider.ad.wanka.WanKaAdManager
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.TaskRecommendBean
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference

class AppRecommendTaskHolder : AbsItemView<TaskRecommendBean>() {

    /**
     * One listener per sub-item, each built in onCreate from a weak reference to that sub-item
     * view; getAdListener picks the right one by comparing views.
     */
    var mAdListener1: AdListener? = null
    var mAdListener2: AdListener? = null
    var mAdListener3: AdListener? = null

    override fun onCreate() {
        setContentView(R.layout.task_download)
        initSubItem(mItemView.findViewById<View>(R.id.download_1))
        mAdListener1 = AdListener(WeakReference(mItemView.findViewById<View>(R.id.download_1)))
        initSubItem(mItemView.findViewById<View>(R.id.download_2))
        mAdListener2 = AdListener(WeakReference(mItemView.findViewById<View>(R.id.download_2)))
        initSubItem(mItemView.findViewById<View>(R.id.download_3))
        mAdListener3 = AdListener(WeakReference(mItemView.findViewById<View>(R.id.download_3)))
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {

        // Slots beyond the list size get null and are hidden, and entries past the third are never
        // shown.
        val size = itemData.mWankaAdList.size

        setSubItemData(mItemView.findViewById<View>(R.id.download_1), if (size > 0) itemData.mWankaAdList[0] else null)
        setSubItemData(mItemView.findViewById<View>(R.id.download_2), if (size > 1) itemData.mWankaAdList[1] else null)
        setSubItemData(mItemView.findViewById<View>(R.id.download_3), if (size > 2) itemData.mWankaAdList[2] else null)
    }

    /**
     * 绑定点击事件
     */
    private fun initSubItem(subItemView: View) {
        // Branches on the button's current state, set by updateState or updateProgress: 7 claims
        // the award, 1 or 2 calls downloadAd, 4 opens the installed app, and anything else logs
        // the click and forwards it to the ad.
        subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setOnClickListener {
            // Requires setSubItemData to have run first, since that is where the ad is stored in
            // this tag.
            val wanKaAd = subItemView.tag as WanKaAd
            if (subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).state == 7) {
                // The statistics position is 1-based, taken from the ad's index in the bound list.
                UmengStatistics.getInstance().welfareRecommendAward(itemData.mWankaAdList.indexOf(wanKaAd) + 1, wanKaAd.adData.name)
                getAward(subItemView, wanKaAd)
            } else if (subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).state == 1
                    || subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).state == 2) {
                WanKaAdManager.downloadAd(wanKaAd)
            } else if (subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).state == 4) {
                val pkg = wanKaAd.adData.pkg
                // If the app is no longer installed, the hosting activity reloads the
                // recommendations instead; the cast assumes this holder lives in a TaskActivity.
                if (!AppUtils.isAppInstalled(pkg, activity)) {
                    ToastUtils.show(R.string.not_installed)
                    (activity as TaskActivity).loadRecommendTasks()
                } else {
                    WanKaAdManager.openApp(pkg)
                }
            } else {
                UmengStatistics.getInstance().welfareRecommendInstall(itemData.mWankaAdList.indexOf(wanKaAd) + 1, wanKaAd.adData.name)
                wanKaAd.onAdClick()
            }
        }
    }

    /**
     * Returns the listener whose get() yields this same view, or null when the view matches none
     * of the three.
     */
    private fun getAdListener(subItemView: View): AdListener? {
        return when (subItemView) {
            mAdListener1?.get() -> {
                mAdListener1
            }
            mAdListener2?.get() -> {
                mAdListener2
            }
            mAdListener3?.get() -> {
                mAdListener3
            }
            else -> {
                null
            }
        }
    }

    /**
     * 领取奖励
     */
    private fun getAward(subItemView: View, wanKaAd: WanKaAd) {
        // Sends the ad's package and source to the award API; only success changes local state,
        // while failure just shows a toast.
        RxUtils.ioToMainCompletable(ApiServices.getAdApi().getAward(wanKaAd.adData.pkg, wanKaAd.adData.source))
                .subscribe(object : CompletableObserver {

                    override fun onComplete() {
                        // Marks the ad as awarded before showing the coupon dialog and raising the
                        // count.
                        WanKaAdManager.updateAwardState(wanKaAd, true)

                        RewardDialogs.showCouponReward(activity, wanKaAd.adData.mcoupons, null, null)

                        // Caps the count at total, e.g. 2 of 3 becomes 3 of 3 but 3 of 3 stays;
                        // the activity is then given the updated bean.
                        if (itemData.process.count < itemData.process.total) {
                            itemData.process.count++
                        }
                        (activity as TaskActivity).updateRecommendProgress(itemData)
                    }

                    override fun onSubscribe(d: Disposable) {}

                    override fun onError(e: Throwable) {
                        ToastUtils.show(R.string.wanka_award_failed)
                    }
                })
    }

    /**
     * 绑定视图
     */
    private fun setSubItemData(subItemView: View, wanKaAd: WanKaAd?) {
        // INVISIBLE rather than GONE keeps the empty slot's space, so the other sub-items stay
        // where they are.
        subItemView.visibility = if (wanKaAd == null) View.INVISIBLE else View.VISIBLE
        if (wanKaAd == null) return

        // Gives the matching listener the current bean and sets it as the ad's adInstallListener;
        // with no match, the ad's listener is left unchanged.
        val adListener = getAdListener(subItemView)
        if (adListener != null) {
            adListener.recommendBean = itemData
            wanKaAd.adInstallListener = adListener
        }

        // The click handler reads this tag back to learn which ad was tapped.
        subItemView.tag = wanKaAd
        wanKaAd.registerRootView(subItemView)

        // Splits the screen width minus six 33dp gaps into three; e.g. a 1080 px width with 33dp =
        // 99 px gives (1080 - 594) / 3 = 162 px for the icon and a corner radius of about 16.
        val size = (ViewUtils.getScreenSize()[0] - ViewUtils.dpToPx(33f) * 6) / 3
        //设置app头像
        ViewUtils.setViewSize(subItemView.findViewById<RoundImageView>(R.id.app_icon), size, size)
        subItemView.findViewById<RoundImageView>(R.id.app_icon).setBorderRadius(size / 10)
        subItemView.findViewById<TextView>(R.id.app_name).text = wanKaAd.adData.name
        subItemView.findViewById<TextView>(R.id.app_award).text = ViewUtils.getString(R.string.task_award_m_coupon, wanKaAd.adData.mcoupons)

        ImgLoader.display(wanKaAd.adData.icon, subItemView.findViewById<RoundImageView>(R.id.app_icon), R.drawable.default_img_cover_1)

        // Button and reward text are set last, after the ad is registered on this view.
        updateState(itemData, wanKaAd, subItemView)
    }

    companion object {

        /**
         * 更新下载进度
         */
        fun updateProgress(subItemView: View, ad: WanKaAd) {
            // Switches to button state 1 only when needed, then shows downloaded over total size
            // as a fraction, e.g. 5 of 20 gives 0.25.
            if (subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).state != 1) {
                subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(1)
            }
            subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setProgress((ad.total.toDouble() / ad.adData.size.toDouble()).toFloat())
        }

        /**
         * 更新ad状态
         */
        fun updateState(taskRecommendBean: TaskRecommendBean, ad: WanKaAd, subItemView: View) {
            // Status codes not listed here leave the button in whatever state it already had.
            when(ad.state) {
                0 ->subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(0)

                // Ad states 1 and 4 both show button state 2, which the click handler treats like
                // state 1 and answers with downloadAd.
                1 ->{
                    subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(2)
                }

                // Ad state 2 shows button state 1 with the progress reset to 0 until
                // updateProgress fills it.
                2 ->{
                    subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(1)
                    subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setProgress(0f)
                }

                4 ->subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(2)

                8 ->subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(3)

                16 ->subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(5)

                // Button state 7, the only state whose click claims a reward, is shown only while
                // count is below total; with 3 of 3, state 4 is shown instead.
                666 ->{
                    if (taskRecommendBean.process.count < taskRecommendBean.process.total) {
                        subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(7)
                    } else {
                        subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(4)
                    }
                }

                667 ->subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).setState(4)
            }

            // State 667 greys the reward text; every other state shows it in orange.
            if (ad.state == 667) {
                subItemView.findViewById<TextView>(R.id.app_award)
                        .setTextColor(ViewUtils.getColor(R.color.standard_black_third_level_color_c5))
            } else {
                subItemView.findViewById<TextView>(R.id.app_award)
                        .setTextColor(ViewUtils.getColor(R.color.orange))
            }

            // Example: ad state 666 with count 3 of 3 gives button state 4, so the reward text is
            // hidden; ad state 667 keeps it visible.
            if (hideAward(ad, subItemView, taskRecommendBean)) {
                subItemView.findViewById<TextView>(R.id.app_award).visibility = View.INVISIBLE
            } else {
                subItemView.findViewById<TextView>(R.id.app_award).visibility = View.VISIBLE
            }

            // Reads the button after the mapping above, so an unlisted ad state that left the
            // button at 4 also calls updateAwardState with false.
            if (subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).state == 4) {
                WanKaAdManager.updateAwardState(ad, false)
            }
        }

        /**
         * @return 是否需要隐藏奖励文字
         */
        fun hideAward(ad: WanKaAd, subItemView: View, taskRecommendBean: TaskRecommendBean): Boolean {
            // True only when the ad state is not 667 and either the button is at 4 or the count
            // has reached the total.
            return ad.state != 667
                    && (subItemView.findViewById<TaskDownloadButton>(R.id.down_load_btn).state == 4
                    || taskRecommendBean.process.count >= taskRecommendBean.process.total)
        }
    }
}
