/*
 * Declares the version endpoints: an update check that sends package and version code, and a call
 * with no parameters returning Completable.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.UpdateInfoBean;

import io.reactivex.Completable;

/**
 * Neither method carries a CacheConfig.
 */
@ApiPath(path = "/Api/Version/")
public interface VersionApi {

    /**
     * 检查版本信息
     *
     * @param marketKey  包名
     * @param versionKey 版本号
     */
    DataSourceBuilder<UpdateInfoBean> check(@ParamKey(name = "package") String marketKey, @ParamKey(name = "versionCode") String versionKey);

    /**
     * 统计灰度更新数
     */
    Completable incrGrayCount();
}
