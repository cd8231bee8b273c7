package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.base.data.net.DataSrcBuilder;
import com.teltaza.ebk.provider.api.bean.comic.EBookListBean;
import com.teltaza.ebk.provider.api.bean.comic.ModuleBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoAdsBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;
import com.teltaza.ebk.provider.api.bean.comic.SalesBookBean;
import com.teltaza.ebk.provider.api.bean.comic.free.FreeLimitListBean;
import com.teltaza.ebk.provider.api.bean.comic.free.NextLimitBean;

import java.util.ArrayList;

/**
 * Every cached method here expires after 3600 s and carries no label, so only expiry refreshes it.
 * getLimitFree, getSpread and getBooksByModuleId are overloaded: the paged forms add count, and
 * getLimitFree, getSpread and getTopic also add cursor. Calls resolve by argument count and types,
 * so a new overload must keep a distinct parameter list. getTopic sends its id under "moduleId".
 * forSignTask, getLimitOnsale and nextLimit have no cache annotation.
 */
@ApiPath("/Api/Recommend/")
public interface RecommendApi {
    /**
     * 自定义推荐
     *
     * @return id(sex-wo/me-groupid),title
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<ArrayList<ModuleBean>> getModules(@ParamKey("sex") String sex,
                                                        @ParamKey("group") String group);

    /**
     * 限免
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> getLimitFree(@ParamKey("sex") String sex,
                                                 @ParamKey("group") String group);

    /**
     * 限免分页
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> getLimitFree(@ParamKey("count") int count,
                                                 @ParamKey("cursor") String cursor,
                                                 @ParamKey("sex") String sex,
                                                 @ParamKey("group") String group);

    /**
     * 限免页的限免列表，数量由调用者以 count 加上
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<FreeLimitListBean> getLimitFree();

    /**
     * 限时特价，sex 1 女 2 男
     */
    DataSourceBuilder<FreeLimitListBean> getLimitOnsale(@ParamKey("sex") int sex);

    /**
     * 下期预告，type 1 特价 2 限免
     */
    DataSourceBuilder<NextLimitBean> nextLimit(@ParamKey("type") int type, @ParamKey("sex") int sex);

    /**
     * 推广
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoAdsBean> getSpread(@ParamKey("moduleId") String moduleId,
                                             @ParamKey("sex") String sex,
                                             @ParamKey("group") String group);

    /**
     * 推广分页
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> getSpread(@ParamKey("moduleId") String moduleId,
                                              @ParamKey("count") int count,
                                              @ParamKey("cursor") String cursor,
                                              @ParamKey("sex") String sex,
                                              @ParamKey("group") String group);

    /**
     * 模块的书
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> getBooksByModuleId(@ParamKey("moduleId") String moduleId,
                                                       @ParamKey("sex") String sex,
                                                       @ParamKey("group") String group);

    /**
     * 模块的书分页
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> getBooksByModuleId(@ParamKey("moduleId") String moduleId,
                                                       @ParamKey("count") int count,
                                                       @ParamKey("sex") String sex,
                                                       @ParamKey("group") String group);

    /**
     * 书城模块的电子书
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<EBookListBean> getBooksByModuleId$EBook(@ParamKey("moduleId") String moduleId,
                                                              @ParamKey("count") int count);

    /**
     * 专题分页
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> getTopic(@ParamKey("moduleId") String horizontalId,
                                             @ParamKey("count") int count,
                                             @ParamKey("cursor") String cursor,
                                             @ParamKey("sex") String sex,
                                             @ParamKey("group") String group);

    /**
     * 每日推荐
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> getByUpdate(@ParamKey("count") int count,
                                                @ParamKey("sex") String sex,
                                                @ParamKey("group") String group);

    /**
     * 排行列表，type 1 推荐页 2 女生 3 男生 4 新作
     */
    @CacheStrategy(expires = 3600)
    DataSourceBuilder<RecoBaseBean> getRank(@ParamKey("type") int type);

    /**
     * 签到任务的限免推荐
     */
    DataSourceBuilder<SalesBookBean> forSignTask();

    /**
     * 书城（小说）的模块
     */
    @CacheStrategy(expires = 3600)
    DataSrcBuilder<ArrayList<ModuleBean>> getModules();

    /**
     * 书城（小说）的限免书
     */
    @CacheStrategy(expires = 3600)
    DataSrcBuilder<EBookListBean> getLimitFree$Novel();

    /**
     * 书城（小说）的限时特价书
     */
    DataSrcBuilder<EBookListBean> getLimitOnsale();

    /**
     * 书城（小说）模块的书，数量与位置由调用者以 count、cursor 加上
     */
    @CacheStrategy(expires = 3600)
    DataSrcBuilder<EBookListBean> getBooksByModuleId(@ParamKey("moduleId") String moduleId);

    /**
     * 精选书单（小说）
     */
    @CacheStrategy(expires = 3600)
    DataSrcBuilder<EBookListBean> choicenessBooks(@ParamKey("moduleId") String moduleId);

    /**
     * 新书（小说）
     */
    @CacheStrategy(expires = 3600)
    DataSrcBuilder<EBookListBean> ebookNew();

    /**
     * 完本（小说）
     */
    @CacheStrategy(expires = 3600)
    DataSrcBuilder<EBookListBean> ebookFinish();

    /**
     * 小说排行榜的书
     */
    @CacheStrategy(expires = 3600)
    DataSrcBuilder<EBookListBean> getRank$Novel(@ParamKey("rankId") String rankId);
}
