/*
 * Item view for a feed entry with one large ad image. onCreate sets the layout, and onSetData runs
 * on each bind. It fills the title, image, logo (loaded from its URL) and action label from
 * itemData.mAd, then binds the ad to the item view.
 */
package com.teltaza.ebk.provider.ad.ui.item

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.ui.adapter.AbsItemView
import com.teltaza.base.utils.ViewUtils
import com.ralrodex.cm.ui.base.CircleImageView
import com.teltaza.ebk.provider.R

/**
 * 大图广告
 */
class FeedBigAdView : AbsItemView<FeedBigImgAD>() {
    override fun onCreate() {
        setContentView(R.layout.ad_big_single)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        val adBean = itemData.mAd
        itemView.findViewById<TextView>(R.id.ad_big_title_tv).text = adBean.title()
        itemView.findViewById<ImageView>(R.id.ad_big_iv).loadUrl(adBean.imageUrls()?.get(0))
        itemView.findViewById<CircleImageView>(R.id.ad_big_brand_logo).loadUrl(adBean.logoUrl())

        // An actionType of 4 shows the download label; any other value shows the see-detail label.
        val adTypeStr = ViewUtils.getString(if (adBean.actionType() == 4) R.string.download_now else R.string.see_detail)
        itemView.findViewById<TextView>(R.id.ad_big_type_tv).text = adTypeStr

        //将广告数据绑定到布局和点击view
        adBean.bindView(itemView as ViewGroup, itemView, itemView.findViewById(R.id.ad_big_type_tv)!!)
    }
}
