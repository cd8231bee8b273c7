package com.teltaza.ebk.book.ui.list

import android.view.View
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.book.presenter.SectionHeader

/**
 * The title row of a section of a book list.
 */
class SectionHeaderView : AbsItemView<SectionHeader>() {

    override fun onCreate() {
        setContentView(R.layout.bookm_book_store_module_item_view)
        // A section has no "show more": the whole list is already here.
        mItemView.findViewById<TextView>(R.id.show_more).setVisible(false)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        mItemView.findViewById<TextView>(R.id.module_title).text = itemData.title
        mItemView.findViewById<View>(R.id.div5).setVisible(itemData.isShowDiv)
    }
}
