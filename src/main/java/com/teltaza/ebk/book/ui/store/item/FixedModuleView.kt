/*
 * Shows up to three fixed module cards, each filled from the matching position of the bean's list,
 * and opens that module's book list when a card is tapped. onCreate tags each card with its index,
 * and onClick reads that tag back to pick the list entry. This only works while the order of
 * fixedModuleIds matches the order of the list.
 */
package com.teltaza.ebk.book.ui.store.item

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.CollectionUtils
import com.teltaza.ebk.book.common.BookListProtocol
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.provider.api.bean.novel.FixedModuleListBean

class FixedModuleView : AbsItemView<FixedModuleListBean>() {

    private val fixedModuleIds = arrayOf(R.id.fixed_module_1, R.id.fixed_module_2, R.id.fixed_module_3)
    override fun onCreate() {
        setContentView(R.layout.bookm_book_store_fixed_modules_layout)
        fixedModuleIds.forEachIndexed { index, id ->
            mItemView.findViewById<View>(id).apply {
                setOnClickListener(this@FixedModuleView)
                // The index, from 0 to 2, is what onClick uses to look up the tapped entry in
                // itemData.list.
                tag = index
            }
        }
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        fixedModuleIds.forEachIndexed { index, id ->
            mItemView.findViewById<View>(id).apply {
                // If the list has only two entries, the third card takes the else branch.
                val item = CollectionUtils.getItem(itemData.list, index)
                if (item != null) {
                    visibility = View.VISIBLE
                    this.findViewById<ImageView>(R.id.icon1).loadUrl(item.coverList[0])
                    this.findViewById<ImageView>(R.id.icon2).loadUrl(item.coverList[1])
                    // The safe call skips the third cover when the card layout has no icon3 view.
                    this.findViewById<ImageView>(R.id.icon3)?.loadUrl(item.coverList[2])
                    this.findViewById<TextView>(R.id.resume).text = item.resume
                    this.findViewById<TextView>(R.id.title).text = item.name
                } else {
                    // INVISIBLE rather than GONE keeps the empty card's space, so the remaining
                    // cards stay in their positions.
                    visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        itemData.list.let {
            val item = it[view.tag as Int]
            // Opens a list protocol with type 3, using the tapped module's id and name.
            BookNavigator.open(activity, BookListProtocol(3, item.id, item.name))
        }
    }
}
