/*
 * Renders a label row with a title and action text, and a tap anywhere on the row opens the
 * all-cards page. The activity and the last bound label are kept in fields for the click handler,
 * so showItem must run before any tap.
 */
package com.ralrodex.cm.ui.mcard.mine

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.business.page.card.mine.MineCardLabel
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.ViewUtils

class LabelItemView : AbsItemViewOld<ItemBusiness<MineCardLabel>, MineCardLabel>() {
    private lateinit var rootView: View
    private lateinit var itemData: MineCardLabel
    private lateinit var activity: Activity

    override fun onCreateView(activity: Activity, parent: ViewGroup, itemBusiness: ItemBusiness<MineCardLabel>): View? {
        this.activity = activity

        rootView = ViewUtils.inflateView(activity, R.layout.m_card_mine_label, parent)
        rootView.setOnClickListener({ dispatchAction() })
        return rootView
    }

    override fun showItem(itemData: MineCardLabel) {
        this.itemData = itemData

        rootView.findViewById<TextView>(R.id.title).text = itemData.title
        rootView.findViewById<TextView>(R.id.action).text = itemData.action
    }

    // Opens the all-cards page on the tab that matches the label type
    private fun dispatchAction() {
        // Type 1 maps to tab 0 and type 2 to tab 1. Any other type makes the tap do nothing.
        when (itemData.type) {
            1 -> ActivityNavigator.openAllMCards(activity, 0)
            2 -> ActivityNavigator.openAllMCards(activity, 1)
            else -> {
            }
        }
    }
}
