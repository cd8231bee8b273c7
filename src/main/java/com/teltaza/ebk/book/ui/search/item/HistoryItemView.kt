/*
 * Binds one search-history keyword to a row. Both the row and its delete button send clicks to the
 * item's shared click handler.
 */
package com.teltaza.ebk.book.ui.search.item

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setHtmlText
import com.teltaza.base.ui.adapter.AbsItemView

/**
 * 搜索历史记录条目
 */
class HistoryItemView : AbsItemView<String>() {

    lateinit var deleteBtn: View
        private set

    override fun onCreate() {
        setContentView(R.layout.bookm_search_history_item)
        deleteBtn = itemView.findViewById(R.id.history_delete)
        deleteBtn.setOnClickListener(this)
        itemView.findViewById<RelativeLayout>(R.id.root_layout).setOnClickListener(this)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        // The keyword is set as HTML text rather than as plain text.
        itemView.findViewById<TextView>(R.id.history_keyword).setHtmlText(itemData)
    }

    /**
     * This reads the lateinit deleteBtn, so it throws if read before onCreate has set it.
     */
    val isHistory: Boolean
        get() = deleteBtn.visibility == View.VISIBLE

}
