/*
 * Adds a sticker panel to CommentInputHelper and keeps it in step with the text field's focus. The
 * toggle button opens the panel: it marks itself activated, shows the panel, clears the text focus
 * and logs a face-panel event. A sticker tap sends through the delegate only when the delegate is
 * a StickerSender, then collapses the panel and drops focus. While the panel is visible,
 * notifyFocus reports send mode, hideWhenUnfocused keeps the view shown, and isChecked closes the
 * panel instead of asking the parent. The praise button appears only when enabled and the send
 * button is gone.
 */
package com.ralrodex.cm.ui.comment

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.comment.EditSubmitContact
import com.ralrodex.cm.business.comment.StickerSender
import com.ralrodex.cm.ui.comment.sticker.OnStickerClickListener
import com.ralrodex.cm.ui.comment.sticker.StickerSelectLayout
import com.teltaza.base.statistics.umeng.CustomEventManager
import com.teltaza.base.statistics.umeng.UmengStatistics
import com.teltaza.base.tools.ClickFilter
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.StickerBean

open class CommentSendView @JvmOverloads constructor(var view: View,
                                                     businessSupplier: EditSubmitContact.BusinessSupplier<out EditSubmitContact.Business>? = null)
    : CommentInputHelper(view, businessSupplier) {
    /**
     * Shared throttle for sticker taps; a tap that isFastClick flags is dropped before any sending
     * or logging.
     */
    private var tooFastChecker = ClickFilter(2000)

    init {
        val stickerChangeBtn = view.findViewById<ImageView>(R.id.sticker_change_btn)
        stickerChangeBtn.setOnClickListener {
            // Activated means the panel is open; tapping again only returns focus to the text
            // field and leaves the panel showing.
            if (stickerChangeBtn.isActivated) {
                this@CommentSendView.view.findViewById<EditText>(R.id.edit_text_send).requestFocus()
            } else {
                stickerChangeBtn.isActivated = true
                stickerChangeBtn.requestLayout()
                val layout = this@CommentSendView.view.findViewById<StickerSelectLayout>(R.id.sticker_layout)
                layout.visibility = View.VISIBLE
                this@CommentSendView.view.findViewById<EditText>(R.id.edit_text_send).clearFocus()
                // The book name decides which event overload is logged; an empty value logs the
                // page name alone.
                val bookName = CustomEventManager.getInstance().getParam("bookName")
                if (StringUtils.isEmpty(bookName)) {
                    UmengStatistics.getEventMethods().showFacePanel(pageName)
                } else {
                    UmengStatistics.getEventMethods().showFacePanel(pageName, bookName)
                }
            }
        }
        val stickerLayout = view.findViewById<StickerSelectLayout>(R.id.sticker_layout)
        stickerLayout.onStickerClickListener = object : OnStickerClickListener {
            override fun onStickerClick(itemData: StickerBean) {
                if (tooFastChecker.isFastClick()) return
                // A delegate that is not a StickerSender ignores the tap completely, statistics
                // included.
                if (delegate is StickerSender) {
                    UmengStatistics.getEventMethods().sendFace(pageName, this@CommentSendView.view.findViewById<StickerSelectLayout>(R.id.sticker_layout).getCurGroupName(), itemData.name)
                    (delegate as StickerSender).sendSticker(itemData)
                    // The panel is collapsed first, so in notifyFocus the visibility check is
                    // false and the parent receives false as given.
                    bindInputListeners()
                    notifyFocus(false)
                }
            }
        }
    }

    /**
     * The type of the comments the input answers ("1" chapter, "2" book, "4" article), named as the source of
     * what it sends; unset, the page is.
     */
    var commentType: String? = null

    override fun getSourceType(): String? = commentType ?: super.getSourceType()

    var showPraiseBtn = false
        set(value) {
            // This setter can only reveal the praise button, and only while img_send_btn is GONE;
            // setting false never hides it.
            field = value
            if (value) {
                val imgSendBtn = view.findViewById<TextView>(R.id.img_send_btn)
                if (imgSendBtn.visibility == View.GONE) {
                    view.findViewById<TextView>(R.id.praise_father_comment).visibility = View.VISIBLE
                }
            }
        }

    override fun hideWhenUnfocused(isSendMode: Boolean) {
        // Hiding happens only outside send mode with the panel closed.
        if (!isSendMode && !refreshSubmitState()) {
            //未编辑的情况下隐藏整个控件,否则切换状态
            if (compactMode) {
                container.visibility = View.GONE
            }
            setSubmitEnabled(false)
        }
        // In send mode the panel is collapsed regardless of the branch above.
        if (isSendMode) {
            bindInputListeners()
        }
    }

    override fun setSubmitEnabled(visible: Boolean) {
        super.setSubmitEnabled(visible)
        // With showPraiseBtn set, the praise button always takes the opposite visibility of the
        // submit control.
        if (showPraiseBtn) {
            ViewUtils.setVisible(view.findViewById<TextView>(R.id.praise_father_comment), !visible)
        }
    }


    override fun notifyFocus(isSendMode: Boolean) {
        // An open panel forces send mode, so the parent keeps the input active while stickers are
        // browsed.
        if (!refreshSubmitState()) {
            super.notifyFocus(isSendMode)
        } else {
            super.notifyFocus(true)
        }
    }


    /**
     * Resets the toggle and hides the panel; in compact mode it also hides the container unless
     * the text field still has focus.
     */
    private fun bindInputListeners() {
        val stickerChangeBtn = view.findViewById<ImageView>(R.id.sticker_change_btn)
        stickerChangeBtn.isActivated = false
        var p =  view.findViewById<ImageView>(R.id.sticker_change_btn)
        p.requestLayout()
        var layout = view.findViewById<StickerSelectLayout>(R.id.sticker_layout)
        layout.visibility = View.GONE
        if (compactMode && !view.findViewById<EditText>(R.id.edit_text_send).hasFocus()) {
            container.visibility = View.GONE
        }
    }

    /**
     * With the panel open, closing it consumes the check and returns true without consulting the
     * parent.
     */
    override fun isChecked(): Boolean {
        if (refreshSubmitState()) {
            bindInputListeners()
            setSubmitEnabled(false)
            notifyFocus(false)
            return true
        }
        return super.isChecked()
    }

    /**
     * True exactly when the sticker panel is VISIBLE; every panel-dependent branch in this class
     * rests on this check.
     */
    private fun refreshSubmitState(): Boolean {
        val visibility = view.findViewById<StickerSelectLayout>(R.id.sticker_layout).visibility
        return visibility == View.VISIBLE
    }
}
