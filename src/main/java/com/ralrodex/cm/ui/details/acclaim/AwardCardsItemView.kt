/*
 * Renders one award card cell. createView inflates the item layout and keeps its root, and bind
 * fills that root with the card's image, level badge and name. bind looks up views under rootView,
 * so createView must have run on the same instance first.
 */
package com.ralrodex.cm.ui.details.acclaim

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.cm.ui.base.RoundImageView
import com.ralrodex.framework.image.loader.ImgLoader
import com.teltaza.base.ui.adapter2.ItemRenderer
import com.teltaza.base.ui.adapter2.ListDataController
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.CardDetailBean

class AwardCardsItemView : ItemRenderer<ListDataController<CardDetailBean>, CardDetailBean>() {

    private lateinit var rootView: View

    override fun createView(activity: Activity, parent: ViewGroup, itemBusiness: ListDataController<CardDetailBean>): View? {
        rootView = ViewUtils.inflateView(activity, R.layout.acclaim_award_card_item, parent)
        return rootView
    }
    override fun bind(itemData: CardDetailBean) {
        itemData.apply {
            val cardIv: RoundImageView = rootView.findViewById(R.id.card_iv)
            // R.drawable.default_m_card is passed to the image loader as the default image for
            // this card view.
            ImgLoader.display(imgUrl, cardIv, R.drawable.default_m_card)
            // Levels 1 to 4 each map to their own badge drawable. Any other value, such as 0 or 5,
            // falls back to the not-obtained image.
            val iconId = when (level) {
                1 -> R.drawable.icon_n
                2 -> R.drawable.icon_r
                3 -> R.drawable.icon_sr
                4 -> R.drawable.icon_ssr
                else -> R.drawable.img_n_noobtained
            }
            val cardLevelIv: ImageView = rootView.findViewById(R.id.card_level_iv)
            cardLevelIv.setImageResource(iconId)
            val cardNameTv: TextView = rootView.findViewById(R.id.card_name_tv)
            cardNameTv.text = name
        }
    }
}
