package com.ralrodex.cm.business.page.recommend

import com.ralrodex.cm.data.AppStateManager
import com.teltaza.ebk.provider.api.ApiServices

/**
 * Starts loading the recommend page's module list while the splash shows, so the page finds it
 * in the data cache.
 */
object RecommendManager {
    fun preload() {
        ApiServices.getRecommendApi()
            .getModules(AppStateManager.getRecommendSex(), AppStateManager.getNewDeviceState())
            .loadOnBackground()
            .ignoreElement()
            .onErrorComplete()
            .subscribe()
    }
}
