package com.teltaza.ebk.provider.ad.wanka

import com.teltaza.ebk.provider.ad.wanka.core.Reporter

/**
 * Follows the recommended apps that a screen shows: reports their impressions and clicks, and
 * tells the attached ads' listeners how their downloads go.
 */
object AdTracker {

    private val reporter = Reporter()

    /** The ads whose [WanKaAd.adInstallListener] is set. */
    private val attachedAds = ArrayList<WanKaAd>()

    /** [WanKaAd]'s report of an app shown (its type 1) goes to the platform as an exposure. */
    fun report(type: Int, pkg: String) {
        reporter.report(if (type == 1) Reporter.TYPE_EXPOSURE else type, pkg)
    }

    /** A click on the ad installs its app: the download starts. */
    fun click(ad: WanKaAd) {
        WanKaAdManager.downloadAd(ad)
    }

    fun attach(ad: WanKaAd) {
        if (!attachedAds.contains(ad)) {
            attachedAds.add(ad)
        }
    }

    fun detach(ad: WanKaAd) {
        attachedAds.remove(ad)
    }

    /** Detaches every ad, when the screen that showed them closes. */
    fun detachAll() {
        attachedAds.clear()
    }

    /** The attached ads of [pkg]. */
    internal fun findAds(pkg: String): List<WanKaAd> = attachedAds.filter { it.adData.pkg == pkg }
}
