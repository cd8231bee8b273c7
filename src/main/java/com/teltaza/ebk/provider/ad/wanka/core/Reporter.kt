/*
 * Dispatches an integer event type and a package to WanKa report calls. Download start, download
 * success and exposure also go to the app's own statistics API. Those three use server codes 1, 2
 * and 3, while their type constants are 2, 3 and 4, so TYPE_EXPOSURE 4 becomes statistics(3, pkg).
 */
package com.teltaza.ebk.provider.ad.wanka.core

import com.teltaza.base.rx.RxSchedulers
import com.teltaza.base.utils.LogUtils
import com.teltaza.ebk.provider.api.ApiServices

class Reporter {

    fun report(type: Int, pkg: String) {
        LogUtils.log(TAG, "Reporter  type:$type  pkg:$pkg")
        // A type outside 1 to 5 matches no branch, so only the log line is written.
        when (type) {
            TYPE_ACTIVATED -> onActivated(pkg)
            TYPE_DOWNLOAD_START -> onDownloadStart(pkg)
            TYPE_DOWNLOAD_SUCCESS -> onDownloadSuccess(pkg)
            TYPE_EXPOSURE -> onExposure(pkg)
            TYPE_INSTALLED -> onInstalled(pkg)
        }
    }

    /**
     * Activation and install go only to the WanKa report server and never reach the app's server.
     */
    private fun onActivated(pkg: String) {
        WanKaApi.reportActive(pkg)
    }

    private fun onDownloadStart(pkg: String) {
        WanKaApi.reportDownloadStart(pkg)
        reportMTServer(1, pkg)
    }

    private fun onDownloadSuccess(pkg: String) {
        WanKaApi.reportDownloadSuccess(pkg)
        reportMTServer(2, pkg)
    }

    private fun onExposure(pkg: String) {
        WanKaApi.reportExposure(pkg)
        reportMTServer(3, pkg)
    }

    private fun onInstalled(pkg: String) {
        WanKaApi.reportInstall(pkg)
    }

    /**
     * 将玩咖信息上报给MT服务器
     */
    private fun reportMTServer(type: Int, pkg: String) {
        // Subscribing starts the request on the computation scheduler, and report returns without
        // waiting or reading the result.
        ApiServices.getAdApi().statistics(type, pkg)
                .subscribeOn(RxSchedulers.computation())
                .subscribe()
    }

    companion object {
        const val TAG = "Reporter"
        const val TYPE_ACTIVATED = 1
        const val TYPE_DOWNLOAD_START = 2
        const val TYPE_DOWNLOAD_SUCCESS = 3
        const val TYPE_EXPOSURE = 4
        const val TYPE_INSTALLED = 5
    }

}
