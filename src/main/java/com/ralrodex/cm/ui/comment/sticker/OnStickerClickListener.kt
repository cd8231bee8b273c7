/*
 * Callback contract for receiving the sticker bean that was tapped.
 */
package com.ralrodex.cm.ui.comment.sticker

import com.teltaza.ebk.provider.api.bean.comic.StickerBean

interface OnStickerClickListener {
    fun onStickerClick(itemData: StickerBean)
}
