/*
 * Forwards install progress and status changes to the weakly held view, only while that view's tag
 * is still the same ad, so a view reused for another ad ignores them. recommendBean must be set
 * before a status change passes that check, or reading it throws.
 */
package com.ralrodex.cm.ui.task

import android.view.View
import com.teltaza.ebk.provider.ad.wanka.AdInstallListener
import com.teltaza.ebk.provider.ad.wanka.WanKaAd
import com.teltaza.ebk.provider.api.bean.comic.TaskRecommendBean
import java.lang.ref.WeakReference

class AdListener(var mHolderWrapper: WeakReference<View>) : AdInstallListener {
    lateinit var recommendBean: TaskRecommendBean

    fun get(): View? = mHolderWrapper.get()

    override fun onProgressChange(ad: WanKaAd) {
        get()?.let {
            if (it.tag != ad) {
                return
            }
            AppRecommendTaskHolder.updateProgress(it, ad)
        }
    }

    override fun onStatusChange(ad: WanKaAd) {
        get()?.let {
            if (it.tag != ad) {
                return
            }
            AppRecommendTaskHolder.updateState(recommendBean, ad, it)
        }

    }
}
