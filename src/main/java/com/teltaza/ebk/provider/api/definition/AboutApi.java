/*
 * Declares the About endpoint under /Api/About/. getContact returns a builder whose result is
 * cached for 24*60*60 = 86400, one day in the seconds unit that the one-hour note in BannersApi
 * implies.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.bean.comic.AboutUsBean;

@ApiPath("/Api/About/")
public interface AboutApi {
    /**
     * 获取关于我们的联系方式
     */
    @CacheStrategy(expires = 24 * 60 * 60)
    DataSourceBuilder<AboutUsBean> getContact();
}
