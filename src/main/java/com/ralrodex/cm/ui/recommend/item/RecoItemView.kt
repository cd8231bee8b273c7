package com.ralrodex.cm.ui.recommend.item

import android.view.View
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.recommend.ModuleTitleItem
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.book.common.BookListProtocol
import com.teltaza.ebk.book.common.BookNavigator

/**
 * The title row of a module shown three books to a row; its "show more" link opens the module's
 * full list.
 */
class RecoItemView : AbsItemView<ModuleTitleItem>() {

    override fun onCreate() {
        setContentView(R.layout.bookm_book_store_module_item_view)
        mItemView.findViewById<TextView>(R.id.show_more).setOnClickListener(this)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        mItemView.findViewById<TextView>(R.id.module_title).text = itemData.name
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // Opened as ModuleItemView opens a module: list type 4, titled with the module's name.
        BookNavigator.open(activity, BookListProtocol(4, itemData.moduleId, itemData.name))
    }
}
