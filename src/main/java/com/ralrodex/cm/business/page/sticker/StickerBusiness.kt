/*
 * StickerBusiness keeps an IStickerLayout view, and its start() method has an empty body.
 */
package com.ralrodex.cm.business.page.sticker

class StickerBusiness(private val view: IStickerLayout) {
    fun start() {
    }
}
