/*
 * Item view for a feed entry with three ad images. It sets the three-image layout once in
 * onCreate. On each bind it fills the title, images, logo bitmap and action label from
 * itemData.mAd, sizes the images to share the screen width, then binds the ad to the item view.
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
 * 三图广告
 */
class FeedGroupImgAdView : AbsItemView<FeedGroupImgAD>() {
    override fun onCreate() {
        setContentView(R.layout.ad_small_three)
    }

    override fun onSetData(isFirstSetData: Boolean, isPosChanged: Boolean, isDataChanged: Boolean) {
        val adBean = itemData.mAd
        itemView.findViewById<TextView>(R.id.ad_three_title_tv).text = adBean.title()
        // When imageUrls() is null every load gets null; a non-null list needs at least three
        // entries or get throws.
        itemView.findViewById<ImageView>(R.id.ad_iv_01).loadUrl(adBean.imageUrls()?.get(0))
        itemView.findViewById<ImageView>(R.id.ad_iv_02).loadUrl(adBean.imageUrls()?.get(1))
        itemView.findViewById<ImageView>(R.id.ad_iv_03).loadUrl(adBean.imageUrls()?.get(2))
        // Width minus two 16dp margins and two 2dp gaps, divided by three; the height keeps a 1.52
        // width-to-height ratio, truncated by toInt, and is recomputed on every bind.
        val width = (ViewUtils.screenSize()[0] - ViewUtils.dp(16f) * 2 - ViewUtils.dp(2f) * 2) / 3
        val height = width / 1.52f
        ViewUtils.setSize(itemView.findViewById<ImageView>(R.id.ad_iv_01), width, height.toInt())
        ViewUtils.setSize(itemView.findViewById<ImageView>(R.id.ad_iv_02), width, height.toInt())
        ViewUtils.setSize(itemView.findViewById<ImageView>(R.id.ad_iv_03), width, height.toInt())
        itemView.findViewById<CircleImageView>(R.id.three_brand_logo).setImageBitmap(adBean.logoBitmap())

        val adNameStr = ViewUtils.getString(if (adBean.actionType() == 4) R.string.download_now else R.string.see_detail)
        itemView.findViewById<TextView>(R.id.ad_three_type_tv).text = adNameStr

        //将广告数据绑定到布局和点击view
        adBean.bindView(itemView as ViewGroup, itemView, itemView.findViewById(R.id.ad_three_type_tv))
    }
}
