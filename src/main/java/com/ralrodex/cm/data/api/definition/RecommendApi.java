/*
 * Declares the recommendation reads. Most take sex and group as their last two Strings, and most
 * are cached one hour with no labels, so nothing invalidates them and only expiry refreshes them.
 * Several names are overloaded into a short form and a paged form that adds count and usually
 * cursor; the two getSpread forms even return different beans, RecoAdsBean and RecoBaseBean.
 * getDarkHorse and forSignTask are uncached, and getRank, getDarkHorse and forSignTask take no
 * arguments.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.RecoAdsBean;
import com.ralrodex.cm.data.bean.RecoBaseBean;
import com.ralrodex.cm.data.bean.RecoDataBean;
import com.ralrodex.cm.data.bean.SalesBookBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.Completable;

import java.util.ArrayList;

/**
 * Overloads resolve by arity and types: getLimitFree(sex, group) versus getLimitFree(count,
 * cursor, sex, group), getSpread with three or five arguments, and getHot with three or four. The
 * paged getHot takes count but no cursor, unlike the other paged calls, and getTopic binds its
 * horizontalId argument to the moduleId key. Because the short forms take only Strings, passing
 * moduleId, sex and group in the wrong order still compiles.
 */
@ApiModule(path = "/Api/Recommend/")
public interface RecommendApi {
    /**
     * 自定义推荐
     *
     * @return id(sex-wo/me-groupid),title
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<ArrayList<RecoDataBean>> getModules(@Param(name = ParamKey.SEX) String sex,
                                                       @Param(name = ParamKey.GROUP) String group);

    /**
     * 限免
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> getLimitFree(@Param(name = ParamKey.SEX) String sex,
                                              @Param(name = ParamKey.GROUP) String group);

    /**
     * 黑马限免
     */
    public Completable getDarkHorse();

    /**
     * 限免分页
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> getLimitFree(@Param(name = ParamKey.COUNT) int count,
                                              @Param(name = ParamKey.CURSOR) String cursor,
                                              @Param(name = ParamKey.SEX) String sex,
                                              @Param(name = ParamKey.GROUP) String group);

    /**
     * 推广
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoAdsBean> getSpread(@Param(name = ParamKey.MODULE_ID) String moduleId,
                                          @Param(name = ParamKey.SEX) String sex,
                                          @Param(name = ParamKey.GROUP) String group);

    /**
     * 推广分页
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> getSpread(@Param(name = ParamKey.MODULE_ID) String moduleId,
                                           @Param(name = ParamKey.COUNT) int count,
                                           @Param(name = ParamKey.CURSOR) String cursor,
                                           @Param(name = ParamKey.SEX) String sex,
                                           @Param(name = ParamKey.GROUP) String group);


    /**
     * 热门推荐
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> getHot(@Param(name = ParamKey.MODULE_ID) String moduleId,
                                        @Param(name = ParamKey.SEX) String sex,
                                        @Param(name = ParamKey.GROUP) String group);

    /**
     * 热门分页
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> getHot(@Param(name = ParamKey.MODULE_ID) String moduleId,
                                        @Param(name = ParamKey.COUNT) int count,
                                        @Param(name = ParamKey.SEX) String sex,
                                        @Param(name = ParamKey.GROUP) String group);

    /**
     * 专题分页
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> getTopic(@Param(name = ParamKey.MODULE_ID) String horizontalId,
                                          @Param(name = ParamKey.COUNT) int count,
                                          @Param(name = ParamKey.CURSOR) String cursor,
                                          @Param(name = ParamKey.SEX) String sex,
                                          @Param(name = ParamKey.GROUP) String group);

    /**
     * 每日推荐
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> getByUpdate(@Param(name = ParamKey.COUNT) int count,
                                             @Param(name = ParamKey.SEX) String sex,
                                             @Param(name = ParamKey.GROUP) String group);

    /**
     * 排行列表
     */
    @Cache(expire = ExpTime.ONE_HOUR)
    public ApiCall<RecoBaseBean> getRank();


    /**
     * 签到任务的限免推荐
     */
    public ApiCall<SalesBookBean> forSignTask();
}
