/*
 * Defines a callback for sending a chosen sticker, given as a StickerBean.
 */
package com.ralrodex.cm.business.comment

import com.teltaza.ebk.provider.api.bean.comic.StickerBean

interface StickerSender {
    // 发送表情包
    fun sendSticker(data: StickerBean)
}
