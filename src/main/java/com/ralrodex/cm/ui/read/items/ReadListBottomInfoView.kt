/*
 * Shows the load hint at the head or tail of the reader list, based on a ChapterHBInfo's hasMore
 * and isHead flags. It can inflate its own layout through onCreateView, or it can wrap an already
 * inflated view passed to its constructor, as ReadChapterTitleView does for its head_info block.
 */
package com.ralrodex.cm.ui.read.items

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.reader.ChapterHBInfo
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils

class ReadListBottomInfoView : AbsItemViewOld<ItemBusiness<ChapterHBInfo>, ChapterHBInfo> {
    private lateinit var mRootView: View

    /**
     * Wraps an existing view so that showItem can run without onCreateView.
     */
    constructor(rootView: View) {
        mRootView = rootView
    }

    constructor() {
    }

    override fun onCreateView(activity: Activity, parent: ViewGroup, itemBusiness: ItemBusiness<ChapterHBInfo>): View? {
        mRootView = ViewUtils.inflateView(activity, R.layout.read_chapter_h_b_info, parent)
        return mRootView
    }

    override fun showItem(itemData: ChapterHBInfo) {
        var resId = -1

        // Each flag combination picks one string: more to load at the head gives pull_load_last
        // and at the tail gives pull_load_next. Nothing more to load gives already_the_frist at
        // the head or already_the_end at the tail.
        if (itemData.hasMore && itemData.isHead) {
            resId = R.string.pull_load_last
        } else if (itemData.hasMore && !itemData.isHead) {
            resId = R.string.pull_load_next
        } else if (!itemData.hasMore && itemData.isHead) {
            resId = R.string.already_the_frist
        } else if (!itemData.hasMore && !itemData.isHead) {
            resId = R.string.already_the_end
        }

        if (resId < 0) {
            mRootView.visibility = View.GONE
        } else {
            mRootView.visibility = View.VISIBLE
            mRootView.findViewById<TextView>(R.id.info_text).setText(resId)
        }
    }
}
