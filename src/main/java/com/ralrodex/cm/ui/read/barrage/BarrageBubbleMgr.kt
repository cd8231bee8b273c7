/*
 * Keeps barrage bubble frames in a map keyed by frame id, filled by one API request issued when
 * the object is first initialized. Each bubble is stored before its image is loaded synchronously
 * and attached to it. Lookups return null for empty or unknown ids, or before the response
 * arrives. onCreate does nothing itself, but calling it forces the object's initialization and so
 * starts the load.
 */
package com.ralrodex.cm.ui.read.barrage

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.nostra13.universalimageloader.core.ImageLoader
import com.teltaza.base.utils.StringUtils
import com.teltaza.ebk.provider.api.ApiServices
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean
import com.teltaza.ebk.provider.api.bean.comic.chapter.BarrageBubble
import io.reactivex.functions.Consumer
import java.util.HashMap

object BarrageBubbleMgr {
    private val map = HashMap<String, BarrageBubble>()

    init {
        initLoad()
    }

    @SuppressLint("CheckResult")
    private fun initLoad() {
        if (map.isNotEmpty()) return
        ApiServices.getBarrageApi()
                .frames()
                .setForceRefresh(true)
                .setUseCache(true)
                .toSingle()
                .subscribe(Consumer<BaseListBean<BarrageBubble>> { bubbles ->
                    bubbles.list.forEach {
                        // A repeated frame id overwrites the earlier entry.
                        map[it.barrageFrameId] = it
                        // Blocks the thread this subscriber runs on once for each bubble; a bubble
                        // is already visible through the map before its bitmap is set.
                        val data = ImageLoader.getInstance().loadImageSync(it.img)
                        // A null or non-Bitmap result leaves the bubble without an image.
                        if (data is Bitmap)
                            it.bitmap = data
                    }
                })
    }

    /**
     * Returns null when the id is empty, not yet loaded, or its image failed to load.
     */
    fun getBubbleImg(barrageFrameId: String?): Bitmap? {
        if (StringUtils.isEmpty(barrageFrameId)) return null
        val bubble = map[barrageFrameId]
        return bubble?.bitmap
    }

    fun getBubbleData(barrageFrameId: String?): BarrageBubble? {
        if (StringUtils.isEmpty(barrageFrameId)) return null
        return map[barrageFrameId]
    }

    fun onCreate() {
    }
}
