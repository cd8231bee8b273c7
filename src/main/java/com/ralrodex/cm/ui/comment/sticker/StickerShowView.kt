/*
 * Shows one sticker chosen by key. It hides itself when the key is empty; otherwise it asks
 * StickerDataMgr for the sticker, then draws the image and an optional link to its book. Setting
 * mStickerKey is the only entry point: a changed key drops the cached bean, and every assignment
 * re-renders. A query result is applied only if it still matches the current key, and its arrival
 * triggers a second render that draws the image.
 */
package com.ralrodex.cm.ui.comment.sticker

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.ralrodex.cm.ActivityNavigator
import com.ralrodex.cm.R
import com.ralrodex.cm.data.api.StickerDataMgr
import com.ralrodex.cm.ui.base.GifDialogHelper
import com.ralrodex.framework.image.loader.ImgLoader
import com.teltaza.base.tools.function.MtConsumer
import com.teltaza.base.utils.StringUtils
import com.teltaza.ebk.provider.api.bean.comic.StickerBean
import kotlinx.android.synthetic.main.comment_sticker_view.view.*

class StickerShowView(context: Context, attributeSet: AttributeSet):RelativeLayout(context, attributeSet){
    // Null becomes "", so the view hides. Re-setting the same key keeps the bean: with it loaded,
    // the view redraws without a new query.
    var mStickerKey: String? = ""
        set(value) {
            if (field != value) {
                field = value
                stickerBean = null
            }
            if (field == null) {
                field = ""
            }
            refreshView()
        }

    private var stickerBean:StickerBean? = null


    override fun onFinishInflate() {
        super.onFinishInflate()
        // The content is inflated into this layout, and the synthetic references sticker_img and
        // sticker_book_link resolve only after this runs.
        LayoutInflater.from(context).inflate(R.layout.comment_sticker_view, this)
    }

    private fun refreshView() {
        if (StringUtils.isEmpty(mStickerKey)) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // With no bean, each refresh issues a fresh query and draws no image yet.
        if (stickerBean == null) {
            StickerDataMgr.querySticker(mStickerKey as String, MtConsumer<StickerBean> { data ->
                // The key may have changed while loading; only apply a matching result
                if (TextUtils.equals(data!!.stickerKey, mStickerKey)) {
                    stickerBean = data
                    refreshView()
                }
            })
        } else {
            ImgLoader.display(stickerBean?.img, sticker_img, R.drawable.default_img_cover_1)
        }
        // Before loading, bookName reads as null, so the link stays hidden until the second
        // render.
        if (StringUtils.isEmpty(stickerBean?.bookName)) {
            sticker_book_link.visibility = View.GONE
        } else {
            sticker_book_link.visibility = View.VISIBLE
            sticker_book_link.text = stickerBean?.bookName
            sticker_book_link.setOnClickListener {
                // The context is cast to Activity here and for the dialog below, so the view must
                // live in an Activity.
                ActivityNavigator.openBookDetails(context as Activity, stickerBean?.bookId, stickerBean?.bookName, "")
            }
        }
        sticker_img.setOnClickListener {
            // Taps before the sticker has loaded are ignored.
            if (stickerBean == null) return@setOnClickListener
            GifDialogHelper.showUrgeDialog(context as Activity, stickerBean?.img)
        }
    }
}
