/*
 * Declares a single argument-free request under /Api/DrainageIcon/ whose result is a DrainageBean.
 */
package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.DataSrcBuilder
import com.teltaza.ebk.provider.api.bean.recommend.DrainageBean

@Api(path = "/Api/DrainageIcon/")
interface DrainageIconApi {
    fun get(): DataSrcBuilder<DrainageBean>
}
