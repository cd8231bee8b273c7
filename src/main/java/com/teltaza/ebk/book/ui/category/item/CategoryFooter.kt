/*
 * Binds a section title row of the category list. The label shows the male or female category
 * string according to the item's isMale flag.
 */
package com.teltaza.ebk.book.ui.category.item

import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.ebk.book.presenter.RecoView

/**
 * 分类页的分区标题：男生分类或女生分类。
 */
class CategoryFooter : AbsItemView<RecoView>() {

    override fun onCreate() {
        setContentView(R.layout.bookm_category_footer)
    }

    override fun onSetData(firstTime: Boolean, newPosition: Boolean, dataChanged: Boolean) {
        // The text is set on every bind, since a reused row may have shown the other section.
        findViewById<TextView>(R.id.category_section)!!
                .setText(if (itemData.isMale) R.string.category_male else R.string.category_female)
    }
}
