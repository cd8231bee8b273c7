/*
 * Builds the content of a dialog that shows a given xin amount and lets the user confirm or
 * cancel. Confirm forwards the click to the caller's listener and then dismisses the dialog.
 * Cancel only calls cancelDialog, so the listener is never invoked for it.
 */
package com.ralrodex.cm.ui.mcard.details

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.utils.ViewUtils
import com.teltaza.base.widgets.holder.AbsDialogViewHolder

class ExchangeDialogView(xin: Int, clickListener: View.OnClickListener) : AbsDialogViewHolder() {
    private val clickListener: View.OnClickListener
    private val xin: Int

    override fun createContentView(activity: Activity?): View {
        val rootView = ViewUtils.inflate(activity, R.layout.m_card_conversion_dialog)
        // 确认
        rootView.findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The caller's listener runs before dismissDialog, while the dialog is still
                // showing.
                clickListener.onClick(v)
                dismissDialog()
            }
        })
        // 取消
        rootView.findViewById<TextView>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cancelDialog()
            }
        })

        // Formats xin into the m_xin string resource.
        rootView.findViewById<TextView>(R.id.m_xin_count).text = ViewUtils.getString(R.string.m_xin, xin)

        return rootView
    }



    init {
        this.xin = xin
        this.clickListener = clickListener
    }
}
