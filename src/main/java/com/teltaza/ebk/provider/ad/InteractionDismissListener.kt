package com.teltaza.ebk.provider.ad

import android.content.DialogInterface

/**
 * Releases an interstitial's ad once its dialog is gone, however it was dismissed.
 */
class InteractionDismissListener(private val ad: NativeAd) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        ad.destroy()
    }
}
