package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;

/**
 * Both lists are cached for 3600 s.
 */
@ApiPath("/Api/Rank/")
public interface RankApi {
    /**
     * 最热榜
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> read();

    /**
     * 畅销榜
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> salesBook();
}
