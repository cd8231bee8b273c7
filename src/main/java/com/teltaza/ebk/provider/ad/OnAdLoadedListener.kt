/*
 * Notified when an ad loads, with the image mode it uses.
 */
package com.teltaza.ebk.provider.ad

interface OnAdLoadedListener {

    fun onAdLoad(imageMode: Int)


}
