package com.teltaza.ebk.provider.ad

import com.teltaza.base.ui.adapter.AdapterBuilder

/**
 * Registers the ad item views with a list's adapter.
 */
object AdAdapterHelper {

    /** The ad items of comic lists when [isComic], else those of novel lists. */
    fun addAdHolders(builder: AdapterBuilder, isComic: Boolean): AdapterBuilder {
        return if (isComic) builder.putComicAdItemClass() else builder.putNovelAdItemClass()
    }
}
