/*
 * Builds a dialog body that shows the image at imgUrl. A tap on the inflated view dismisses the
 * dialog and then passes the tap to onClick. The cancel image cancels the dialog without calling
 * onClick.
 */
package com.ralrodex.cm.ui.recommend.drainage

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.holder.AbsDialogViewHolder

class DrainageBtnDialogView(val imgUrl: String, val onClick: View.OnClickListener) : AbsDialogViewHolder() {
    override fun createContentView(activity: Activity?): View {
        val view = ViewUtils.inflate(activity, R.layout.brainage_btn_dialog)
        val imgBtn: ImageView = view.findViewById(R.id.img_btn)
        imgBtn.loadUrl(imgUrl)
        view.setOnClickListener {
            dismissDialog()
            onClick.onClick(it)
        }
        val cancelBtn: ImageView = view.findViewById(R.id.cancel_btn)
        cancelBtn.setOnClickListener { cancelDialog() }
        return view
    }
}
