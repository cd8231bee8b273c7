/*
 * Open base item view for a feed ad with a title beside one image. onCreate sets the layout, and
 * on each bind onSetData fills the title, image, logo bitmap, description and action label from
 * itemData.mAd, then binds the ad.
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
 * 左标题右图片的基类广告
 */
open class FeedSmallAdView : AbsItemView<FeedSmallImgAD>() {
    override fun onCreate() {
        setContentView(R.layout.ad_small_single_for_novel)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        val adBean = itemData.mAd
        itemView.findViewById<TextView>(R.id.ad_small_title_tv).text = adBean.title()
        itemView.findViewById<ImageView>(R.id.ad_small_iv).loadUrl(adBean.imageUrls()?.get(0))
        itemView.findViewById<CircleImageView>(R.id.small_brand_logo).setImageBitmap(adBean.logoBitmap())
        itemView.findViewById<TextView>(R.id.ad_small_resume_tv).text = adBean.description()

        val adTypeStr = ViewUtils.getString(if (adBean.actionType() == 4) R.string.download_now else R.string.see_detail)
        itemView.findViewById<TextView>(R.id.ad_small_type_tv).text = adTypeStr

        //将广告数据绑定到布局和点击view
        adBean.bindView(itemView as ViewGroup, itemView, itemView.findViewById(R.id.ad_small_type_tv)!!)
    }

}
