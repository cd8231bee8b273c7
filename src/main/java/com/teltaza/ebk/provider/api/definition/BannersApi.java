/*
 * Declares banner and launch-page calls under /Api/Banners/, each cached for 3600. The two getList
 * overloads return different builder types. The parameterless one uses DataSrcBuilder with type 2
 * and pos 1 fixed by FixedParams, while the other takes pos, max, sex and group from the caller.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.net.DataSrcBuilder;
import com.teltaza.base.data.loader.FixedParams;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;
import com.teltaza.ebk.provider.api.bean.novel.BannerListBean;

import io.reactivex.Completable;

@ApiPath("/Api/Banners/")
public interface BannersApi {

    @CacheStrategy(expires = 60 * 60) // 1 hour
    DataSourceBuilder<RecoBaseBean> getList(@ParamKey("pos") String pos, @ParamKey("max") int max,
                                            @ParamKey("sex") String sex, @ParamKey("group") String group);

    @CacheStrategy(expires = 60 * 60)
    @FixedParams(keys = { "type","pos"}, values = { "2","1" })
    DataSrcBuilder<BannerListBean> getList();

    @CacheStrategy(expires = 60 * 60)
    Completable getLaunchingPage();
}
