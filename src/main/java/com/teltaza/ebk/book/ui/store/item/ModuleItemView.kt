/*
 * Renders a module header with its title and an optional divider. Only the show-more label is
 * clickable, and it opens the module's book list with type 4, the module id, and its name as the
 * title.
 */
package com.teltaza.ebk.book.ui.store.item

import android.view.View
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.book.common.BookListProtocol
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.provider.api.bean.comic.ModuleBean

class ModuleItemView : AbsItemView<ModuleBean>() {

    override fun onCreate() {
        setContentView(R.layout.bookm_book_store_module_item_view)
        mItemView.findViewById<TextView>(R.id.show_more).setOnClickListener(this)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        mItemView.findViewById<TextView>(R.id.module_title).text = itemData.name
        // The divider follows the bean's mIsShowDiv flag on every bind.
        mItemView.findViewById<View>(R.id.div5).setVisible(itemData.mIsShowDiv)
    }

    override fun onClick(view: View) {
        super.onClick(view)
        BookNavigator.open(activity, (BookListProtocol(4, itemData.moduleId, itemData.name)))
    }
}
