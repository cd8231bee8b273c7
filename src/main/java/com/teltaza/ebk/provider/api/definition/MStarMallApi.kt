/*
 * Declares one argument-free query under /Api/Mall_Recommend/, cached with 3600 * 12 (43200),
 * whose answer arrives as a Dict.
 */
package com.teltaza.ebk.provider.api.definition

import com.teltaza.base.data.base.Dict
import com.teltaza.base.data.net.Api
import com.teltaza.base.data.net.CacheTime
import com.teltaza.base.data.net.DataSrcBuilder

@Api(path = "/Api/Mall_Recommend/")
interface MStarMallApi {

    @CacheTime(3600 * 12)
    fun isOpen(): DataSrcBuilder<Dict>
}
