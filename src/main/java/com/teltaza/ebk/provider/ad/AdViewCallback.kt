package com.teltaza.ebk.provider.ad

import android.view.View

/**
 * Receives the view of an ad that its platform draws itself (a banner), or null when none came.
 */
interface AdViewCallback {
    fun onViewLoaded(view: View?)
}
