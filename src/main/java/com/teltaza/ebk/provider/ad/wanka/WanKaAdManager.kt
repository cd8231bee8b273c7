package com.teltaza.ebk.provider.ad.wanka

import android.content.Intent
import com.ralrodex.framework.download.core.DownloadTask
import com.ralrodex.framework.download.core.task.DownloadRequest
import com.teltaza.base.common.BaseApplication
import com.teltaza.ebk.provider.ad.ImpelAdState
import com.teltaza.ebk.provider.ad.wanka.core.Reporter
import com.teltaza.ebk.provider.ad.wanka.core.WanKaAdDataHelper
import com.teltaza.ebk.provider.ad.wanka.core.WanKaAdDownloadHelper
import io.reactivex.Single

/**
 * The recommended apps (玩咖): the lists the app's server returns, the downloads of their
 * packages and the install award. Without a list from the server no ad is shown.
 */
object WanKaAdManager {

    private var dataHelper = WanKaAdDataHelper()

    private val downloadHelper by lazy { WanKaAdDownloadHelper() }

    /** [count] recommended apps that are not installed yet. */
    @JvmStatic
    fun loadAds(count: Int): Single<ArrayList<WanKaAd>> = dataHelper.loadAd(count)

    /** [count] apps with an install award, for the task page; none while the server keeps them off. */
    @JvmStatic
    fun loadImpelAds(count: Int): Single<ArrayList<WanKaAd>> {
        if (!ImpelAdState.isImpelAdOpen()) {
            return Single.just(ArrayList())
        }
        return dataHelper.loadImpelAd(count)
    }

    /** Downloads the ad's app; the ad's listener hears how it goes. */
    @JvmStatic
    fun downloadAd(ad: WanKaAd) {
        val pkg = ad.adData.pkg
        WanKaInstallChecker.report(Reporter.TYPE_DOWNLOAD_START, pkg)
        downloadHelper.download(ad.adData, DownloadRequest.ResultCallback { task ->
            if (task.status == DownloadTask.STATUS_SUCCESSFUL) {
                WanKaInstallChecker.onTaskFinished(task)
            }
            WanKaInstallChecker.onTaskChanged(task)
        })
    }

    /** Opens the installed app [pkg]. */
    @JvmStatic
    fun openApp(pkg: String) {
        val context = BaseApplication.context
        val intent = context.packageManager.getLaunchIntentForPackage(pkg) ?: return
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
        WanKaInstallChecker.report(Reporter.TYPE_ACTIVATED, pkg)
    }

    /**
     * The app of [ad] is installed: [awarded] when its award was received, which also drops its
     * download.
     */
    @JvmStatic
    fun updateAwardState(ad: WanKaAd, awarded: Boolean) {
        ad.state = if (awarded) WanKaAd.STATUS_RECEIVED_AWARD else WanKaAd.STATUS_INSTALLED
        if (awarded) {
            downloadHelper.deleteTaskByPkg(ad.adData.pkg)
        }
        ad.adInstallListener?.onStatusChange(ad)
    }

    /** Drops the cached lists, so that the next user's lists are loaded. */
    @JvmStatic
    fun reset() {
        dataHelper = WanKaAdDataHelper()
    }

    /** On logout: the lists and the downloads of recommended apps are dropped. */
    @JvmStatic
    fun clear() {
        reset()
        downloadHelper.resetTask()
    }

    /** The screen that showed the ads closed: their listeners are released. */
    @JvmStatic
    fun destroy() {
        AdTracker.detachAll()
    }
}
