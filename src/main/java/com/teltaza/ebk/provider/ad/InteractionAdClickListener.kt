/*
 * Ad listener that keeps the default click handling, then dismisses the dialog holding the ad.
 */
package com.teltaza.ebk.provider.ad

import com.teltaza.base.widgets.dialog.MTDialog

class InteractionAdClickListener(private val dialog: MTDialog) : ADListener {

    override fun onAdClicked(param: AdParam, from: String) {
        super.onAdClicked(param, from)
        dialog.dismiss()
    }
}
