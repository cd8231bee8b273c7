/*
 * Fills a small native ad layout for novels into a container, like the big variant but adding a
 * description and taking the brand logo as a bitmap rather than a URL.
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

class SingleSmallHolder(
    var adBean: NativeAd, var parent: ViewGroup,
    val activity: Activity
) {

    fun setData() {

        // With attachToRoot true, inflate returns parent, so itemView is the container; a second
        // setData call adds another layout, and the lookups then find the first one.
        val itemView = LayoutInflater.from(activity).inflate(
            R.layout.ad_small_single_for_novel,
            parent, true
        ) as ViewGroup

        val titleTv = itemView.findViewById<TextView>(R.id.ad_small_title_tv)
        titleTv.text = adBean.title()

        val imageIv = itemView.findViewById<ImageView>(R.id.ad_small_iv)
        // The first image URL is required; an empty list throws.
        imageIv.loadUrl(adBean.imageUrls()[0])

        val brandLogo = itemView.findViewById<CircleImageView>(R.id.small_brand_logo)
        brandLogo.setImageBitmap(adBean.logoBitmap())

        val resumeTv = itemView.findViewById<TextView>(R.id.ad_small_resume_tv)
        resumeTv.text = adBean.description()

        // ad type 4 offers a download, the others a detail page
        val desc = if (adBean.actionType() == 4) {
            ViewUtils.getString(R.string.download_now)
        } else {
            ViewUtils.getString(R.string.see_detail)
        }

        val typeTv = itemView.findViewById<TextView>(R.id.ad_small_type_tv)
        typeTv.text = desc

        val clickView = itemView.findViewById<TextView>(R.id.ad_small_type_tv)
        // The whole container is passed as both first arguments, with the action label as the
        // click view.
        adBean.bindView(itemView, itemView, clickView)
    }
}
