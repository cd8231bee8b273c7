/*
 * Holds one WanKa ad: it reports one impression after its root view first lays out, sends clicks
 * on a registered view to a click report, and carries download state, total and progress that only
 * module code can change. Both reports also go to Umeng by ad name unless isImpleAd is set.
 */
package com.teltaza.ebk.provider.ad.wanka

import android.view.View
import android.view.ViewTreeObserver
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.ebk.provider.api.bean.ad.WanKaAdBean

class WanKaAd(val adData: WanKaAdBean, var mDownloadId: Int = -1) {
    /**
     * Starts as STATUS_PENDING, with total and progress at 0, until module code updates them.
     */
    var state = STATUS_PENDING
        internal set
    var total = 0
        internal set
    var progress = 0
        internal set
    private var mIsReportShowed = false

    fun registerRootView(rootView: View) {
        if (mIsReportShowed) return

        val viewTreeObserver = rootView.viewTreeObserver
        // A dead observer can't take listeners, so in that case nothing is registered and this
        // call sends no impression.
        if (viewTreeObserver.isAlive) {
            rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() { // layout完成
                    // Global layout fires on every layout pass; the listener removes itself after
                    // reporting, and this flag keeps the impression to one report per instance.
                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    if (!mIsReportShowed) {
                        mIsReportShowed = true
                        // send impression report
                        AdTracker.report(1, adData.pkg)
                        if (!adData.isImpleAd) {
                            UmengStatistics.getInstance().wankaAd(adData.name)
                        }
                    }
                }
            })
        }
    }

    fun registerViewForInteraction(clickView: View) {
        // Replaces any click listener already set on the view.
        clickView.setOnClickListener { onAdClick() }
    }

    fun onAdClick() {
        // send clicked report
        AdTracker.click(this)
        if (!adData.isImpleAd) {
            UmengStatistics.getInstance().wankaAdClick(adData.name)
        }
    }

    /**
     * Two ads with the same package are equal even if their other fields differ, which matches
     * hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        return other is WanKaAd && adData.pkg == other.adData.pkg
    }

    override fun hashCode(): Int {
        return adData.pkg.hashCode()
    }

    /**
     * Each assignment calls attach for a non-null value or detach for null, so setting null
     * detaches this ad from AdTracker.
     */
    var adInstallListener: AdInstallListener? = null
        set(value) {
            field = value
            if (value != null) {
                AdTracker.attach(this)
            } else {
                AdTracker.detach(this)
            }
        }

    companion object {

        const val STATUS_NONE = 0

        const val STATUS_PENDING = 1

        /**
         * This download is running.
         */
        const val STATUS_RUNNING = 2

        /**
         * This download is paused.
         */
        const val STATUS_PAUSED = 1 shl 2

        /**
         * This download has successfully completed.
         */
        const val STATUS_DOWNLOAD_SUCCESSFUL = 1 shl 3

        /**
         * This download has failed.
         */
        const val STATUS_DOWNLOAD_FAILED = 1 shl 4

        /**
         * The download states above are single bits (1, 2, 4, 8, 16), and 666 and 667 match none
         * of them, so the two groups can't collide.
         */
        const val STATUS_INSTALLED = 666

        const val STATUS_RECEIVED_AWARD = 667
    }
}
