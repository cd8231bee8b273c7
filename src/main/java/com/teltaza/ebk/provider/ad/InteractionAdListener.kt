/*
 * Shows a loaded native interaction ad inside the given dialog: it builds a FrameLayout container,
 * lets InteractionAdView render into it, and then shows the dialog.
 */
package com.teltaza.ebk.provider.ad

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import com.teltaza.base.utils.LogUtils
import com.teltaza.base.widgets.dialog.MTDialog
import com.teltaza.ebk.provider.R
import com.teltaza.ebk.provider.ad.ui.InteractionAdView

class InteractionAdListener(private val activity: Activity, private val dialog: MTDialog)
    : NativeAdCallback {

    override fun callback(ad: NativeAd) {
        LogUtils.i("AdMgr", "show loadInteractionAd $ad")
        // Nothing is shown over an activity that is already finishing.
        if (activity.isFinishing) {
            return
        }
        val adParent = FrameLayout(activity)
        dialog.setContentView(adParent)
        val interactionAdView = InteractionAdView(ad, adParent, activity)
        // The view's close callback cancels the dialog, and cancelling also fires the dismiss
        // listener set below.
        interactionAdView.show {
            dialog.cancel()
        }
        dialog.setOnDismissListener(InteractionDismissListener(ad))
        dialog.show()
        // Clears the background of the dialog's parent layout after showing, if that view exists.
        dialog.findViewById(R.id.dialog_parent_layout)?.background = null
    }
}
