/*
 * Wraps a view-based native ad load as an RxJava source that emits one BannerADItemData for
 * adParam and then completes, or errors when no view arrives.
 */
package com.teltaza.ebk.provider.ad

import android.view.View
import com.teltaza.ebk.provider.ad.ui.item.BannerADItemData
import io.reactivex.ObservableSource
import io.reactivex.Observer
import io.reactivex.disposables.Disposables

class BannerAdObservable(private val loader: NativeAdLoader, private val adParam: AdParam) : ObservableSource<BannerADItemData> {

    override fun subscribe(e: Observer<in BannerADItemData>) {
        val disposable = Disposables.empty()
        e.onSubscribe(disposable)
        loader.load(adParam, object : AdViewCallback {
            override fun onViewLoaded(view: View?) {
                // Results that arrive after disposal are dropped, and a null view becomes a
                // NullPointerException error.
                if (disposable.isDisposed) return
                view?.let {
                    e.onNext(BannerADItemData(adParam, it))
                    e.onComplete()
                } ?: let {
                    e.onError(NullPointerException())
                }
            }
        })
    }
}
