/*
 * A marker interface with no members, used as the view type for StickerBusiness.
 */
package com.ralrodex.cm.business.page.sticker

interface IStickerLayout
