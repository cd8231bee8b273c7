/*
 * Declares a merge request under /Api/Photo/ that sends an id and an img string and yields a
 * FusionSelfieListBean.
 */
package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.base.data.loader.ParamKey
import com.teltaza.ebk.provider.api.bean.comic.selfie.FusionSelfieListBean

@Api(path = "/Api/Photo/")
interface FusionSelfieApi {

    fun merge(@ParamKey("id") id:String,@ParamKey("img") img:String): DataSrcBuilder<FusionSelfieListBean>

}
