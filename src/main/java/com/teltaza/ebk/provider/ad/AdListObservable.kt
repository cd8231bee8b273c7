/*
 * Adapts the callback-based NativeAdLoader to an RxJava ObservableSource: each subscription starts
 * one load for adParam, turns the returned native ads into list items by ad type, and emits that
 * list once before completing.
 */
package com.teltaza.ebk.provider.ad

import com.teltaza.base.utils.CollectionUtils
import com.teltaza.ebk.provider.ad.ui.item.DrawAdItem
import com.teltaza.ebk.provider.ad.ui.item.FeedAdItem
import com.teltaza.ebk.provider.ad.ui.item.FeedSmallImgAD
import com.teltaza.ebk.provider.ad.ui.item.FeedViewAD
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

class AdListObservable(private val loader: NativeAdLoader, private val adParam: AdParam) : ObservableSource<ArrayList<Any>> {

    override fun subscribe(observer: Observer<in ArrayList<Any>>) {
        val disposable = Disposables.empty()
        observer.onSubscribe(disposable)
        loader.load(adParam, object : NativeAdCallback {
            override fun callback(list: ArrayList<NativeAd>?) {
                // The disposable is not tied to the loader, so disposing only drops this late
                // result; the load itself is not cancelled.
                if (disposable.isDisposed) {
                    return
                }
                val itemList = ArrayList<Any>()
                // A null or empty result is reported as a NullPointerException error rather than
                // as an empty list.
                if (CollectionUtils.isEmpty(list)) {
                    observer.onError(NullPointerException())
                    return
                }
                list!!.forEach {
                    var item: Any? = null
                    // map the ad type to its list item
                    when (it.adType) {
                        2 -> item = FeedSmallImgAD(it)
                        3 -> item = DrawAdItem(it)
                        4 -> item = FeedAdItem(it)
                        5 -> item = FeedViewAD(it)
                    }
                    // Ad types other than 2 to 5 get no item and are skipped, so the emitted list
                    // can be empty even when ads did load.
                    item?.let { adItem -> itemList.add(adItem) }
                }
                observer.onNext(itemList)
                observer.onComplete()
            }
        })
    }
}
