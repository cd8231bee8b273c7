/*
 * Binds one row of the category list that holds up to two categories, one per text cell, and opens
 * a category's book list when its cell is clicked. The index of a cell id in cellIds is the index
 * of its category in the row's list.
 */
package com.teltaza.ebk.book.ui.category.item

import android.view.View
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.book.common.BookListProtocol
import com.teltaza.ebk.book.common.BookNavigator
import com.teltaza.ebk.provider.api.bean.comic.EBookCategoryBean

/**
 * 分类页的一行：两个分类并排（最后一行可能只有一个）；点击打开该分类的书单。
 */
class CategoryItem : AbsItemView<ArrayList<EBookCategoryBean>>() {

    /**
     * The order matters: index 0 is the left cell and index 1 the right, and both onSetData and
     * onClick map through it.
     */
    private val cellIds = intArrayOf(R.id.category_left, R.id.category_right)

    override fun onCreate() {
        setContentView(R.layout.bookm_category_item)
        cellIds.forEach { addClickTo<TextView>(it) }
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        cellIds.forEachIndexed { index, id ->
            val cell = findViewById<TextView>(id)!!
            val category = itemData.getOrNull(index)
            // A row with one category hides the right cell: for a list of size 1, getOrNull(1)
            // gives null.
            cell.setVisible(category != null)
            cell.text = category?.name
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        // A view id not in cellIds gives index -1, which getOrNull turns into null, so that click
        // is ignored.
        val category = itemData.getOrNull(cellIds.indexOf(v.id)) ?: return
        BookNavigator.open(activity, BookListProtocol(5, category.id, category.name))
    }
}
