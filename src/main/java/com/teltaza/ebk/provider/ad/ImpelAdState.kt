/*
 * Caches whether the impel ad is on: initState fetches it from the ad API, and isImpelAdOpen reads
 * it synchronously.
 */
package com.teltaza.ebk.provider.ad

import android.annotation.SuppressLint
import com.teltaza.base.app.Injector
import com.teltaza.ebk.provider.api.ApiServices

object ImpelAdState {

    private var mIsOpen = false

    @SuppressLint("CheckResult")
    fun initState() {
        // Logged-out users get false at once; otherwise reads see the previous value until the
        // request answers.
        if (!Injector.getHost().isLogin) {
            mIsOpen = false
            return
        }

        ApiServices.getAdApi()
            .impelAdState()
            .applySchedulers()
            .map { it.getBoolean("state") }
            .onErrorReturnItem(false)
            .subscribe { isOpen -> mIsOpen = isOpen }
    }

    fun isImpelAdOpen() = mIsOpen
}
