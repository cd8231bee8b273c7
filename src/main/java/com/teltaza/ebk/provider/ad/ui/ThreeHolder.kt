/*
 * Fills the three-image ad layout from a NativeAd. setData inflates the layout into parent and
 * sets the title, three images sized to share the screen width, the brand logo and the action
 * label. It then hands the views to the ad for binding. Each call attaches another copy of the
 * layout.
 */
package com.teltaza.ebk.provider.ad.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.teltaza.base.extensions.loadUrl
import com.teltaza.base.utils.ViewUtils
import com.ralrodex.cm.ui.base.CircleImageView
import com.teltaza.ebk.provider.R
import com.teltaza.ebk.provider.ad.NativeAd

/**
 * 三图广告view
 */

class ThreeHolder(var adBean: NativeAd, var parent: ViewGroup, val activity: Activity) {

    //初始化赋值
    fun setData() {
        // With attachToRoot true, inflate returns parent itself, so the lookups below search
        // parent's whole subtree.
        val adLayout = LayoutInflater.from(activity).inflate(R.layout.ad_small_three, parent, true) as ViewGroup
        adLayout.findViewById<TextView>(R.id.ad_three_title_tv).text = adBean.title()
        // A null imageUrls() passes null to every load; a non-null list needs at least three
        // entries or get throws.
        adLayout.findViewById<ImageView>(R.id.ad_iv_01).loadUrl(adBean.imageUrls()?.get(0))
        adLayout.findViewById<ImageView>(R.id.ad_iv_02).loadUrl(adBean.imageUrls()?.get(1))
        adLayout.findViewById<ImageView>(R.id.ad_iv_03).loadUrl(adBean.imageUrls()?.get(2))
        // Screen width minus two 16dp margins and two 2dp gaps, split three ways: e.g. 1080px with
        // dp(16f)=48 and dp(2f)=6 gives (1080-96-12)/3 = 324, and height 324/1.52 ≈ 213 after
        // toInt.
        val width = (ViewUtils.screenSize()[0] - ViewUtils.dp(16f) * 2 - ViewUtils.dp(2f) * 2) / 3
        val height = width / 1.52f
        ViewUtils.setSize(adLayout.findViewById<ImageView>(R.id.ad_iv_01), width, height.toInt())
        ViewUtils.setSize(adLayout.findViewById<ImageView>(R.id.ad_iv_02), width, height.toInt())
        ViewUtils.setSize(adLayout.findViewById<ImageView>(R.id.ad_iv_03), width, height.toInt())
        adLayout.findViewById<CircleImageView>(R.id.three_brand_logo).setImageBitmap(adBean.logoBitmap())

        val adNameStr = ViewUtils.getString(if (adBean.actionType() == 4) R.string.download_now else R.string.see_detail)
        adLayout.findViewById<TextView>(R.id.ad_three_type_tv).text = adNameStr

        //将广告数据绑定到布局和点击view
        adBean.bindView(adLayout, adLayout, adLayout.findViewById(R.id.ad_three_type_tv))
    }
}
