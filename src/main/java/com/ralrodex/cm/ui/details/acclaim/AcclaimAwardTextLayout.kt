/*
 * Shows award lines in a disabled ListView that scrolls up as valid awards arrive. All awards go
 * into one list that only grows, with five default awards placed ahead of them.
 */
package com.ralrodex.cm.ui.details.acclaim

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.base.ui.adapter.ListAdapter2

/**
 * 掉落内容的文字滚动显示控件
 */
class AcclaimAwardTextLayout(context: Context, attrs: AttributeSet)
    : ListView(context, attrs) {

    private val mAwards = ArrayList<AcclaimAward>()

    private var mAdapter: ListAdapter2

    init {
        for (i in 0..4) {
            mAwards.add(AcclaimAward())
        }
        mAdapter = AdapterBuilder()
                .addItemViewClass(AcclaimAwardTextItemView::class.java)
                .build(context as Activity)
        adapter = mAdapter
        isEnabled = false
    }

    fun addAward(award: AcclaimAward) {
        if (!award.isValid()) {
            return
        }
        mAwards.add(award)
        val count = mAwards.size
        mAdapter.setData(mAwards)
        mAdapter.notifyDataSetChanged()
        // From the sixth entry on, it scrolls so the newest five entries are at the top. For
        // example, 7 entries give index 2, which shows positions 2–6.
        if (mAdapter.count > 5) {
            val index = count - 5
            postDelayed(Runnable { smoothScrollToPositionFromTop(index, 0, 900) }, 100)
        }
    }
}
