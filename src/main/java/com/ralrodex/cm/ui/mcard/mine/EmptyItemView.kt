/*
 * Displays an empty-state row. The layout is inflated once without a parent, and each bind writes
 * the data's message into the msg_text view, which is looked up again on every call.
 */
package com.ralrodex.cm.ui.mcard.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.card.mine.MineCardEmptyData
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils

class EmptyItemView : AbsItemViewOld<ItemBusiness<MineCardEmptyData>, MineCardEmptyData>() {
    private lateinit var rootView: View

    override fun onCreateView(activity: Activity, parent: ViewGroup, itemBusiness: ItemBusiness<MineCardEmptyData>?): View? {
        rootView  = ViewUtils.inflate(activity, R.layout.m_card_mine_empty_item)
        return rootView
    }

    override fun showItem(itemData: MineCardEmptyData) {
        rootView.findViewById<TextView>(R.id.msg_text).text = itemData.message
    }
}
