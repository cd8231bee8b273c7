/*
 * Shows a chapter heading in the reader list, formatted from its sequence number and name. The
 * item business's view type picks the layout: type 0 fills the embedded head_info block through a
 * ReadListBottomInfoView wrapped around it and hides the divider. Any other type hides head_info
 * and shows the divider.
 */
package com.ralrodex.cm.ui.read.items

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.reader.ChapterHBInfo
import com.ralrodex.cm.business.page.reader.ChapterTitleInfo
import com.ralrodex.framework.utils.CountFormatter
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils

class ReadChapterTitleView : AbsItemViewOld<ItemBusiness<ChapterTitleInfo>, ChapterTitleInfo>() {
    private lateinit var mRootView: View
    private lateinit var mItemBusiness: ItemBusiness<ChapterTitleInfo>

    override fun onCreateView(activity: Activity, parent: ViewGroup, itemBusiness: ItemBusiness<ChapterTitleInfo>): View? {
        mItemBusiness = itemBusiness
        mRootView = ViewUtils.inflateView(activity, R.layout.read_chapter_title_item, parent)
        return mRootView
    }

    override fun showItem(itemData: ChapterTitleInfo) {
        mRootView.findViewById<TextView>(R.id.chapter_title_text).text = CountFormatter.formatChapterTitle(itemData.seqNum, itemData.name)

        if (mItemBusiness.getViewType() == 0) {
            val headInfoView = ReadListBottomInfoView(mRootView.findViewById(R.id.head_info))
            // True for every chapter after the first, so seqNum 1 gives false and seqNum 3 gives
            // true. It is passed, together with true, as the two ChapterHBInfo flags.
            val isFirst = (itemData.seqNum > 1)
            headInfoView.bind(ChapterHBInfo(true, isFirst))
            mRootView.findViewById<View>(R.id.line_div).visibility = View.GONE
        } else {
            mRootView.findViewById<View>(R.id.head_info).visibility = View.GONE
            mRootView.findViewById<View>(R.id.line_div).visibility = View.VISIBLE
        }
    }

}
