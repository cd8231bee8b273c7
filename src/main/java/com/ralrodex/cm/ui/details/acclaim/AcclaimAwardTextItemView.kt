/*
 * Renders one award as a single TextView. Each newly bound award schedules a fade to transparent
 * after five seconds and marks that award hidden. createView must run before bind, because bind
 * and the fade task both use the inflated view. bind builds the congratulation text and colours
 * only the card or M-star part gold.
 */
package com.ralrodex.cm.ui.details.acclaim

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.text.PayTextFormatter
import com.teltaza.base.ui.adapter2.ItemRenderer
import com.teltaza.base.ui.adapter2.ListDataController
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ViewUtils

/**
 * 掉落文字内容显示，限制内容显示5秒后消失
 */
class AcclaimAwardTextItemView : ItemRenderer<ListDataController<AcclaimAward>, AcclaimAward>() {

    private var mItemData: AcclaimAward? = null
    private lateinit var mItemBusiness: ListDataController<AcclaimAward>

    private lateinit var textView: TextView
    /**
     * Lazy, so the Runnable is created on first use, after createView has set textView.
     */
    private val alphaTaskDelegate = lazy { Runnable {
        textView.animate().alpha(0f)
        mItemData?.setHidden(true)
    } }
    private val alphaTask: Runnable by alphaTaskDelegate

    override fun createView(activity: Activity, group: ViewGroup?,
                         itemBusiness: ListDataController<AcclaimAward>): View? {
        mItemBusiness = itemBusiness
        textView = ViewUtils.inflate(activity, R.layout.acclaim_award_text_item, group) as TextView
        return textView
    }

    override fun bind(award: AcclaimAward) {
        // Binding an equal award again returns here, so its fade timer is not restarted.
        if (mItemData == award) {
            return
        }
        mItemData = award
        // Cancels any pending fade left by the view's previous award before starting a new
        // five-second timer. The timer is set even for invalid awards.
        textView.removeCallbacks(alphaTask)
        textView.postDelayed(alphaTask, 5000)
        if (!award.isValid()) {
            textView.text = ""
            return
        }
        // Restores the hidden flag, so a row that has already faded stays invisible when it is
        // bound again.
        if (award.isHidden()) {
            textView.alpha = 0f
        } else {
            textView.alpha = 1f
        }
        var string = "恭喜您"
        val boldString = string
        if (award.getCard() != null) {
            string += "获得${PayTextFormatter.rarityName(award.getCard()!!.level)}卡《${award.getCard()!!
                    .name}》"
        } else if (award.mstar > 0) {
            string += "获得" + award.mstar + "M星"
        }
        // end of the highlighted award text, before the support value is appended
        val awardEnd = string.length
        if (award.getSupportValue() > 0) {
            string += ", 应援值+" + award.getSupportValue()
        }

        // Equal lengths mean neither a card nor M-stars were appended, so nothing is highlighted.
        // For "恭喜您获得5M星", the gold span starts at index 3 and covers 5 characters.
        if (boldString.length == awardEnd) {
            textView.text = string
        } else {
            val spannable = StringUtils.getColorSpan(string, boldString.length, awardEnd - boldString.length,
                    ViewUtils.getColor(com.ralrodex.cm.R.color.standard_text_color_gold), false, 0)
            textView.text = spannable
        }
    }
}
