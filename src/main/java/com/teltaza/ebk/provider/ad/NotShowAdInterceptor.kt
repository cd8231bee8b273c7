/*
 * Prepares its config, then tells whether an ad position should be hidden.
 */
package com.teltaza.ebk.provider.ad

interface NotShowAdInterceptor {

    fun initConfig()

    fun isNotShowAd(adPos: Int): Boolean
}
