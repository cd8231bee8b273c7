package com.teltaza.ebk.provider.ad

import com.teltaza.ebk.provider.api.bean.ad.AdConfig

/**
 * One ad position as the app requests it: the slot config, the position id (1 splash, 3 book
 * list, 7 reader...), how many ads a day it may show ([limit]) and how often in a list ([freq]),
 * the page it is shown on and, for reward videos, the user.
 */
data class AdParam @JvmOverloads constructor(
    val adConfig: AdConfig,
    val pos: Int,
    val limit: Int,
    val freq: Int = 3,
    val pageName: String = "",
    var userInfo: AdUserInfo? = null,
    /** a number the platform reads with the request; 0 when it needs none */
    val extra: Int = 0
) {

    /** How many ads one request asks for. */
    var count: Int = 1

    /** The size the ad is laid out in (a splash fills the screen); 0 when the platform chooses. */
    val size: AdSize = AdSize()

    /** The key of the position's config: one config per position. */
    val key: String
        get() = pos.toString()

    fun setUserParam(userInfo: AdUserInfo?) {
        this.userInfo = userInfo
    }
}

/** Width and height of an ad in pixels. */
class AdSize(var width: Int = 0, var height: Int = 0)
