/*
 * Declares two hotspot endpoints, a list and a periodical looked up by id, each cached for 60
 * seconds with no label.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.hotspot.HotspotListBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailListBean;

@ApiPath(path = "/Api/Hotspot/")
public interface HotspotApi {

    @ApiCache(cacheSeconds = 60)
    DataSourceBuilder<HotspotListBean> getList();

    @ApiCache(cacheSeconds = 60)
    DataSourceBuilder<RecDetailListBean> periodical(@ParamKey(name = "id") String id);
}
