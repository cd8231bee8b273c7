package com.teltaza.ebk.provider.ad

import android.content.DialogInterface

/**
 * Releases the interstitial ad once its dialog is gone, however it was closed.
 */
class InteractionDismissListener(private val ad: NativeAd) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        ad.destroy()
    }
}
