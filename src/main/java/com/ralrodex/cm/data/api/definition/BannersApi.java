package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.RecoBaseBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiParam;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

import io.reactivex.Completable;

/**
 * 推荐
 */
@ApiPath(path = "/Api/Banners/")
public interface BannersApi {

    /**
     * 获取推荐列表
     * @return
     */
    @ApiCache(maxAge = 3600)
    ApiRequest<RecoBaseBean> getList(@ApiParam(name = "pos") String pos,
                            @ApiParam(name = "max") int max,
                            @ApiParam(name = "sex") String sex,
                            @ApiParam(name = "group") String group);

    /**
     * 启动页轮播图获取
     *
     * @return
     */
    Completable getLaunchingPage();
}
