/*
 * Renders a CatalogueActivity.GroupItem as a clickable row that shows its name, styled on each
 * bind according to isSelected().
 */
package com.bratavik.ebk.read.ui.catalogue

import android.util.TypedValue
import android.widget.TextView
import com.ralrodex.cm.R
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.ViewUtils

class GroupItemView : AbsItemView<CatalogueActivity.GroupItem>() {
    override fun onCreate() {
        setContentView(R.layout.ebk_group_item_view);
        mItemView.setOnClickListener(this)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        mItemView.findViewById<TextView>(R.id.group_name).setText(mItemData.name)
        // Both branches set colour and size, so rebinding the same view after a selection change
        // fully replaces the earlier style: selected rows get red c1 at 16dip, others get c5 at
        // 14dip.
        if(mItemData.isSelected()) {
            mItemView.findViewById<TextView>(R.id.group_name).setTextColor(ViewUtils.getColor(R.color.standard_red_main_color_c1))
            mItemView.findViewById<TextView>(R.id.group_name).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        }else{
            mItemView.findViewById<TextView>(R.id.group_name).setTextColor(ViewUtils.getColor(R.color.standard_black_third_level_color_c5))
            mItemView.findViewById<TextView>(R.id.group_name).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        }
    }
}
