/*
 * Binds a section label of the search page. Its text comes from the item's string resource, and
 * the action button on the right is shown only when isShowBtn is set.
 */
package com.teltaza.ebk.book.ui.search

import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.book.presenter.SearchLabel

/**
 * 搜索页的分组标题（推荐书籍、搜索历史）；[SearchLabel.isShowBtn] 时右侧显示操作按钮（清空历史）
 */
class SearchLabelView : AbsItemView<SearchLabel>() {

    override fun onCreate() {
        setContentView(R.layout.bookm_search_label_view)
        // The click listener is set once when the view is created; each bind changes only the
        // button's visibility.
        findViewById<TextView>(R.id.tvAction)!!.setOnClickListener(this)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        findViewById<TextView>(R.id.tvLabel)!!.setText(itemData.labelTextRes)
        findViewById<TextView>(R.id.tvAction)!!.setVisible(itemData.isShowBtn)
    }
}
