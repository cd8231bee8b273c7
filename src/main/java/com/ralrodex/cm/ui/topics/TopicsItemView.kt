package com.ralrodex.cm.ui.topics

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.ralrodex.cm.R
import com.ralrodex.framework.image.loader.ImgLoader
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.item.old.ItemBusiness

/**
 * One picture of a topic made of pictures (TopicsBean.imgList): the full width of the list, as
 * tall as the picture's proportions make it.
 */
class TopicsItemView : AbsItemViewOld<ItemBusiness<String>, String>() {
    private lateinit var mImageView: ImageView

    override fun onCreateView(activity: Activity, parent: ViewGroup?, itemBusiness: ItemBusiness<String>?): View? {
        mImageView = ImageView(activity)
        mImageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        mImageView.adjustViewBounds = true
        mImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        return mImageView
    }

    override fun showItem(itemData: String) {
        ImgLoader.display(itemData, mImageView, R.drawable.default_img_cover_1_mini)
    }
}
