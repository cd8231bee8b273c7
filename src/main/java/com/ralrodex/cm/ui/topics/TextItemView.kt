/*
 * Binds a TextData to a single TextView. It sets the text from a string resource and applies the
 * bold flag. The view's height changes only when the bound item differs from the last one.
 */
package com.ralrodex.cm.ui.topics

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.topics.TextData
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils

class TextItemView : AbsItemViewOld<ItemBusiness<TextData>, TextData>() {
    /**
     * Null until the first bind, so the first item with a positive height always resizes.
     */
    private var mItemData: TextData? = null
    private lateinit var mTextView: TextView
    override fun onCreateView(activity: Activity?, parent: ViewGroup?, itemBusiness: ItemBusiness<TextData>): View? {
        mTextView = ViewUtils.inflateView(activity, R.layout.text_view_layout, parent) as TextView
        return mTextView
    }

    override fun showItem(itemData: TextData) {
        // An id of 0 or less counts as no text: the view is cleared and the bold flag keeps its
        // previous state.
        if (itemData.textResId > 0) {
            mTextView.setText(itemData.textResId)
            mTextView.paint.isFakeBoldText = itemData.bold
        } else {
            mTextView.text = ""
        }
        // Only resize when the bound item actually changed
        if (itemData.height > 0 && mItemData != itemData) {
            // A height of 0 or less keeps the current layout height. The != test uses equals, so
            // an equal item skips this step.
            mTextView.layoutParams.height = itemData.height
            mTextView.requestLayout()
        }
        // Stored after the check so the comparison above sees the previous item.
        mItemData = itemData
    }

}
