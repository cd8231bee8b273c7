/*
 * Shares the /Api/Photo/ path with FusionSelfieApi; its single query sends lastVisitTime as a
 * string and sets its cache time to 0.
 */
package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.CacheTime
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.base.data.loader.ParamKey
import com.teltaza.ebk.provider.api.bean.comic.selfie.NewSceneBean

@Api(path = "/Api/Photo/")
interface NewSceneApi {

    @CacheTime(0)
    fun getNewBg(@ParamKey("lastVisitTime") lastVisitTime: String): DataSrcBuilder<NewSceneBean>
}
