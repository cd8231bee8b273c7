/*
 * Builds the content of a failure dialog whose single confirm button cancels it. The page name
 * passed in is kept in mPageName.
 */
package com.ralrodex.cm.ui.mcard.details

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.holder.AbsDialogViewHolder

class ExchangeFailDialogView(pageName: String) : AbsDialogViewHolder() {
    val mPageName: String

    override fun createContentView(activity: Activity?): View {
        val rootView = ViewUtils.inflate(activity, R.layout.m_card_conversion_fail_dialog)
        // 确认
        rootView.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Confirm calls cancelDialog rather than dismissDialog, the same call the cancel
                // buttons make in the other dialogs here.
                cancelDialog()
            }
        })

        return rootView
    }

    init {
        this.mPageName = pageName
    }

}
