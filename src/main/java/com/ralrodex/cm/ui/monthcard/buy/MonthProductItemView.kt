/*
 * Fills one month-card product row from a MonthCardCfgBean: onCreateView inflates the row layout
 * and keeps its root, and showItem must run after it because it reads that root. showItem writes
 * the name, price, description, selection state and recommend badge. The price is shown in one of
 * two ways, chosen by whether mPriceStr is empty.
 */
package com.ralrodex.cm.ui.monthcard.buy

import android.app.Activity
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.ui.base.StrikeTextView
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness
import com.teltaza.base.utils.StringUtils
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardCfgBean

class MonthProductItemView : AbsItemViewOld<ItemBusiness<MonthCardCfgBean>, MonthCardCfgBean>() {

    /**
     * Root of the inflated row; it is lateinit, so calling showItem before onCreateView throws.
     */
    private lateinit var itemView: View

    override fun onCreateView(activity: Activity?, group: ViewGroup?, itemBusiness: ItemBusiness<MonthCardCfgBean>?): View? {
        itemView = ViewUtils.inflateView(activity, R.layout.month_card_product_item, group)
        return itemView
    }

    override fun showItem(itemData: MonthCardCfgBean) {
        itemView.findViewById<TextView>(R.id.product_name).text = itemData.name
        // An empty mPriceStr means the numeric price is formatted through R.string.money;
        // otherwise mPriceStr is shown as given at 16dip and the struck-through original price is
        // hidden.
        if (StringUtils.isEmpty(itemData.mPriceStr)) {
            itemView.findViewById<TextView>(R.id.product_price).text = ViewUtils.getString(R.string.money, itemData.price)
            ViewUtils.setVisible(itemView.findViewById<StrikeTextView>(R.id.product_original_price),
                    StringUtils.isEmpty(itemData.originalPrice))
            itemView.findViewById<StrikeTextView>(R.id.product_original_price).text =
                    ViewUtils.getString(R.string.money, itemData.originalPrice)
        } else {
            itemView.findViewById<StrikeTextView>(R.id.product_original_price).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.product_price).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            itemView.findViewById<TextView>(R.id.product_price).text = itemData.mPriceStr
        }

        run {
            // Html.fromHtml treats raw newlines as whitespace, so each one becomes <br>: "a\nb"
            // renders on two lines. A null resume gives empty text.
            val resume = if (itemData.resume == null) "" else itemData.resume.replace("\n", "<br>")
            itemView.findViewById<TextView>(R.id.product_resume).text = Html.fromHtml(resume)
        }
        itemView.isActivated = itemData.mIsSelect

        ViewUtils.setVisible(itemView.findViewById<ImageView>(R.id.img_rec), itemData.isRecommend())
    }
}
