/*
 * Declares ranking calls: rise and read return RecoBaseBean cached one hour, while topConsume and
 * upstart are uncached and yield only completion, with upstart sending a version string.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.RecoBaseBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.Completable;

@ApiModule(path = "/Api/Rank/")
public interface RankApi {
    /**
     * 消费列表
     */
    public Completable topConsume();

    /**
     * 上升榜
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> rise();

    /**
     * 最热榜
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> read();

    /**
     * 黑马榜
     */
    public Completable upstart(@Param(name = ParamKey.VERSION) String version);
}
