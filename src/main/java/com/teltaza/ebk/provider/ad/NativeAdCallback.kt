/*
 * Receives one native ad or a nullable list; both default to no-ops.
 */
package com.teltaza.ebk.provider.ad

interface NativeAdCallback {

    fun callback(ad: NativeAd) {

    }

    fun callback(ads: ArrayList<NativeAd>?) {

    }
}
