/*
 * Fills a big single-image native ad into a given container: setData inflates the layout, sets
 * title, first image, brand logo and action text, then hands the views to the ad for binding. Each
 * setData call adds another copy of the layout.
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

class SingleBigHolder(
    var adBean: NativeAd, var parent: ViewGroup,
    val activity: Activity
) {

    fun setData() {

        // With attachToRoot true, inflate returns parent itself, so itemView is the container and
        // the lookups below search its whole subtree.
        val itemView = LayoutInflater.from(activity).inflate(
            R.layout.ad_big_single,
            parent, true
        ) as ViewGroup

        val titleTv = itemView.findViewById<TextView>(R.id.ad_big_title_tv)
        titleTv.text = adBean.title()

        val imageIv = itemView.findViewById<ImageView>(R.id.ad_big_iv)
        // Needs at least one image URL; an empty list throws here.
        imageIv.loadUrl(adBean.imageUrls()[0])

        val brandLogo = itemView.findViewById<CircleImageView>(R.id.ad_big_brand_logo)
        brandLogo.loadUrl(adBean.logoUrl())

        // ad type 4 offers a download, the others a detail page
        val desc = if (adBean.actionType() == 4)
            ViewUtils.getString(R.string.download_now)
        else ViewUtils.getString(R.string.see_detail)
        val typeTv = itemView.findViewById<TextView>(R.id.ad_big_type_tv)
        typeTv.text = desc

        val clickView = itemView.findViewById<TextView>(R.id.ad_big_type_tv)
        adBean.bindView(itemView, itemView, clickView)
    }
}
