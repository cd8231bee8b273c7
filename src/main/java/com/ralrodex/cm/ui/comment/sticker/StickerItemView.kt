/*
 * Renders one sticker in a list: it inflates sticker_item, loads the sticker image into a
 * GifImageView with a placeholder, shows the name and toggles a lock overlay. onCreateView must
 * run before showItem or showLock. Until then itemView is null and both calls do nothing. Taps on
 * the lock overlay go to the base class's own click handling.
 */
package com.ralrodex.cm.ui.comment.sticker

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralrodex.cm.R
import com.ralrodex.framework.image.loader.ImgLoader
import com.teltaza.base.ui.item.old.AbsItemViewOld
import com.teltaza.base.ui.adapter2.ListDataController
import com.teltaza.base.utils.ViewUtils
import com.teltaza.ebk.provider.api.bean.comic.StickerBean
import pl.droidsonroids.gif.GifImageView

class StickerItemView : AbsItemViewOld<ListDataController<StickerBean>, StickerBean>() {

    /**
     * Set in onCreateView; every lookup on it is null-safe, so calls made before inflation are
     * silent no-ops.
     */
    private var itemView: View? = null

    override fun onCreateView(activity: Activity, parent: ViewGroup, itemBusiness: ListDataController<StickerBean>): View? {
        itemView = ViewUtils.inflate(activity, R.layout.sticker_item)
        // Registering the overlay with this sends taps on a locked sticker to the base item's
        // listener instead of the image.
        itemView?.findViewById<RelativeLayout>(R.id.lockLayer)?.setOnClickListener(this)
        return itemView
    }

    override fun showItem(itemData: StickerBean) {
        ImgLoader.display(itemData.img, itemView?.findViewById<GifImageView>(R.id.stickerImg), R.drawable.default_img_cover_1_mini)
        itemView?.findViewById<TextView>(R.id.stickerName)?.setText(itemData.name)
    }

    fun showLock(isLock: Boolean) {
        // Unlocking uses GONE, so the overlay also stops taking space and intercepting taps.
        itemView?.findViewById<RelativeLayout>(R.id.lockLayer)?.visibility = if (isLock) View.VISIBLE else View.GONE
    }
}
