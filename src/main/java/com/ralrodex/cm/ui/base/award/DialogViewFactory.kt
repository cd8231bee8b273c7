/*
 * Maps dialog data to a DialogDelegate; CardAnimParams is the only mapped type, and it becomes a
 * DialogAction.
 */
package com.ralrodex.cm.ui.base.award

import com.ralrodex.cm.ui.base.award.holder.DialogAction
import com.teltaza.base.app.Injector
import com.teltaza.base.widgets.delegate.DialogDelegate

/**
 * 弹窗生成器

 */
object DialogViewFactory {

    fun createDialogView(data: Any): DialogDelegate? {
        return when (data) {
            is CardAnimParams -> DialogAction(data)
            else -> if (Injector.getHost().isDebug()) {
                throw RuntimeException(data.javaClass.toString() + " is not config DialogViewHolder !!")
            } else {
                null
            }
        }
    }
}
