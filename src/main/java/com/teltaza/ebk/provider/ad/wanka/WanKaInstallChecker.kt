package com.teltaza.ebk.provider.ad.wanka

import com.ralrodex.framework.download.core.DownloadTask
import com.teltaza.base.common.BaseApplication
import com.teltaza.base.utils.AppUtils
import com.teltaza.ebk.provider.ad.wanka.core.Reporter
import com.teltaza.ebk.provider.ad.wanka.core.getPkg

/**
 * Follows the downloads of recommended apps to their install: passes each change of a download on
 * to the ads of its package, and tells whether an app downloaded through an ad is installed.
 */
object WanKaInstallChecker {

    private val reporter = Reporter()

    /** Packages whose download through an ad finished. */
    private val downloadedPkgs = HashSet<String>()

    /** Whether the app [pkg] is installed on the device. */
    fun isInstalled(pkg: String): Boolean = AppUtils.isAppInstalled(pkg, BaseApplication.context)

    /** Whether the app [pkg] was downloaded through an ad and is now installed. */
    fun isAdInstalled(pkg: String): Boolean = downloadedPkgs.contains(pkg) && isInstalled(pkg)

    fun onTaskFinished(task: DownloadTask) {
        downloadedPkgs.add(task.getPkg())
    }

    /** The download's status and progress go to the ads of its package and their listeners. */
    fun onTaskChanged(task: DownloadTask) {
        val pkg = task.getPkg()
        AdTracker.findAds(pkg).forEach { ad ->
            val status = if (task.status == DownloadTask.STATUS_SUCCESSFUL && isAdInstalled(pkg)) {
                WanKaAd.STATUS_INSTALLED
            } else {
                task.status
            }
            val progress = task.progress
            ad.total = task.total
            if (progress != ad.progress) {
                ad.progress = progress
                ad.adInstallListener?.onProgressChange(ad)
            }
            if (status != ad.state) {
                ad.state = status
                ad.adInstallListener?.onStatusChange(ad)
            }
        }
    }

    fun report(type: Int, pkg: String) {
        reporter.report(type, pkg)
    }
}
