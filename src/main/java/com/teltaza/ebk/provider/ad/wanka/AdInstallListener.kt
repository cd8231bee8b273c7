package com.teltaza.ebk.provider.ad.wanka

/**
 * Hears how the download and install of a recommended app goes.
 */
interface AdInstallListener {

    /** More of the app's package was downloaded ([WanKaAd.progress], [WanKaAd.total]). */
    fun onProgressChange(ad: WanKaAd)

    /** The ad's [WanKaAd.state] changed: downloading, paused, downloaded, installed, awarded. */
    fun onStatusChange(ad: WanKaAd)
}
