/*
 * Helpers for ad views in lists: destroyAd releases the native ad kept as the tag of a container's
 * first child. The two builder extensions register the same ad item classes in one order,
 * differing only in the fourth slot, FeedSmallAdView or NovelAdItem.
 */
package com.teltaza.ebk.provider.ad

import android.view.ViewGroup
import com.teltaza.base.ui.adapter.AdapterBuilder
import com.teltaza.ebk.provider.ad.ui.item.FeedBigAdView
import com.teltaza.ebk.provider.ad.ui.item.FeedGroupImgAdView
import com.teltaza.ebk.provider.ad.ui.item.FeedSmallAdView
import com.teltaza.ebk.provider.ad.ui.item.AdFeedHolder as InfoFlowAdItem
import com.teltaza.ebk.provider.ad.ui.item.NovelAdItem
import com.teltaza.ebk.provider.ad.ui.item.AdHolder as SplashAdItem

fun ViewGroup.destroyAd() {
    val view = getChildAt(0)
    // An empty container or an untagged child ends the call with nothing released.
    val adTag = view?.tag ?: return
    when (adTag) {
        is NativeAd -> adTag.destroy()
    }

}

fun AdapterBuilder.putComicAdItemClass() = this.add(FeedGroupImgAdView::class.java)
    .add(FeedBigAdView::class.java)
    .add(SplashAdItem::class.java)
    .add(FeedSmallAdView::class.java)
    .add(InfoFlowAdItem::class.java)

fun AdapterBuilder.putNovelAdItemClass() = this.add(FeedGroupImgAdView::class.java)
    .add(FeedBigAdView::class.java)
    .add(SplashAdItem::class.java)
    .add(NovelAdItem::class.java)
    .add(InfoFlowAdItem::class.java)
