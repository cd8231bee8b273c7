/*
 * Shows the reader's comment-count row from a CommentTotal, changing both the text and its color
 * depending on whether any comments exist.
 */
package com.ralrodex.cm.ui.read.items

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.reader.CommentTotal
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils

class ReadCommentTotalView : AbsItemViewOld<ItemBusiness<CommentTotal>, CommentTotal>() {
    private lateinit var mRootView: View

    override fun onCreateView(activity: Activity, parent: ViewGroup, itemBusiness: ItemBusiness<CommentTotal>): View? {
        mRootView = ViewUtils.inflateView(activity, R.layout.read_comment_total_item, parent)
        return mRootView
    }

    override fun showItem(itemData: CommentTotal) {
        // A positive total, such as 5, is formatted into R.string.read_comment_total in black.
        // Zero or a negative total shows the empty-list message in lighter gray. Both branches set
        // the color, so a reused row never keeps the other state's color.
        if (itemData.total > 0) {
            mRootView.findViewById<TextView>(R.id.comment_total).setTextColor(ViewUtils.getColor(R.color.standard_text_color_black))
            mRootView.findViewById<TextView>(R.id.comment_total).text =
                    ViewUtils.getString(R.string.read_comment_total, itemData.total)
        } else {
            mRootView.findViewById<TextView>(R.id.comment_total).setTextColor(ViewUtils.getColor(R.color.standard_text_color_lighter_gray))
            mRootView.findViewById<TextView>(R.id.comment_total).setText(R.string.read_comment_list_empty)
        }
    }
}
