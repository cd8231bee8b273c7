/*
 * Zip combiner that appends the banner to the same item list when the Packing holds one, then
 * returns that list.
 */
package com.teltaza.ebk.provider.ad

import com.teltaza.base.rx.Packing
import com.teltaza.ebk.provider.ad.ui.item.BannerADItemData
import io.reactivex.functions.BiFunction

object BannerPackingCombiner : BiFunction<ArrayList<Any>, Packing<BannerADItemData>, ArrayList<Any>> {

    override fun apply(t1: ArrayList<Any>, t2: Packing<BannerADItemData>): ArrayList<Any> {
        if (t2.data != null) {
            t1.add(t2.data!!)
        }
        return t1
    }
}
