/*
 * Renders one IChapter as a catalogue row. onCreate inflates the layout and routes row clicks to
 * this holder. onSetData, run on each bind, sets the title, a title colour that depends on the
 * chapter's state, and a price label that is hidden, marked as free-limit, marked as bought, or
 * shows the price. The class is open so subclasses can reuse this binding.
 */
package com.bratavik.ebk.read.ui.catalogue

import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.extensions.setVisible
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ViewUtils
import com.bratavik.ebk.read.dao.IChapter

open class ChapterListHolder : AbsItemView<IChapter>() {
    override fun onCreate() {
        setContentView(R.layout.ebk_catalogue_item);
        mItemView.setOnClickListener(this)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        mItemView.findViewById<TextView>(R.id.chapter_title).setText(mItemData.title)
        // Selection outranks read state, so a chapter that is both selected and read still gets
        // red c1; chapters that are neither get c4.
        val color = ViewUtils.getColor(if (mItemData.isSelect) R.color.standard_red_main_color_c1 else if (mItemData.isRead) R.color.standard_black_third_level_color_c5 else R.color.standard_black_second_level_color_c4)
        mItemView.findViewById<TextView>(R.id.chapter_title).setTextColor(color)

        if(mItemData.price == 0){
            mItemView.findViewById<TextView>(R.id.chapter_price).setVisible(false)
        }else{
            mItemView.findViewById<TextView>(R.id.chapter_price).setVisible(true)
            // Free-limit is checked before hasBuy, so a bought chapter that is also free-limit
            // shows the free-limit label.
            if(mItemData.isFreeLimit){
                mItemView.findViewById<TextView>(R.id.chapter_price).setTextColor(ViewUtils.getColor(R.color.standard_red_main_color_c1))
                mItemView.findViewById<TextView>(R.id.chapter_price).setText(ViewUtils.getString(R.string.novel_free_limit))
            }else if(mItemData.hasBuy()){
                mItemView.findViewById<TextView>(R.id.chapter_price).setTextColor(ViewUtils.getColor(R.color.standard_black_third_level_color_c5))
                mItemView.findViewById<TextView>(R.id.chapter_price).setText(ViewUtils.getString(R.string.novel_has_buy))
            }else{
                mItemView.findViewById<TextView>(R.id.chapter_price).setTextColor(ViewUtils.getColor(R.color.standard_black_third_level_color_c5))
                val priceText = "${mItemData.price}"
                // For price 25, priceText is "25", so the colour span covers characters 0 to 2 of
                // the string built from m_bean_num.
                val text = StringUtils.createColorSpan(ViewUtils.getString(R.string.m_bean_num, mItemData.price), 0, priceText.length, ViewUtils.getColor(R.color.standard_yellow_support_color_c2), false, 0)
                mItemView.findViewById<TextView>(R.id.chapter_price).setText(text)
            }
        }
    }
}
