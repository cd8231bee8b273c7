/*
 * Declares subscription calls: adding and cancelling books, listing subscriptions by time or by
 * user, checking given book ids, update counts, recommendations, push lists and ebook update
 * states. add and cancel carry SUBSCRIBE as their single label. The same value also tags
 * getListByTime, has, recommendBook and getPushList.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;
import com.teltaza.ebk.provider.api.bean.comic.SubscribeHasListBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.novel.BookUpdatesListBean;

import io.reactivex.Completable;

import java.util.ArrayList;

@ApiPath(path = "/Api/Subscribe/")
public interface SubscribeApi {
    //添加订阅
    @ApiCache(label = Label.SUBSCRIBE)
    Completable add(@ParamKey(name = "bookIds") String ids);

    //取消订阅
    @ApiCache(label = Label.SUBSCRIBE)
    Completable cancel(@ParamKey(name = "bookIds") String ids);

    //获取订阅列表
    @ApiCache(cacheSeconds = 3600, labels = {Label.SUBSCRIBE, Label.PUSH_SUBSCRIBE})
    DataSourceBuilder<BookListBean> getListByTime();

    //获取订阅列表
    @ApiCache(cacheSeconds = 86400, sharedCache = false)
    DataSourceBuilder<BookListBean> getListByUserId(@ParamKey(name = "userId") String userId);

    //判断订阅列表是否已经存在
    @ApiCache(cacheSeconds = 1, labels = {Label.SUBSCRIBE})
    DataSourceBuilder<SubscribeHasListBean> has(@ParamKey(name = "bookIds") String ids);

    //获取更新状况
    Completable getUpdateNum(@ParamKey(name = "time") String time);


    /**
     * Cached 300 seconds with sharedCache off, as is getListByUserId, which keeps its result for a
     * day.
     */
    @ApiCache(cacheSeconds = 300, labels = Label.SUBSCRIBE, sharedCache = false)
    DataSourceBuilder<ArrayList<BookBean>> recommendBook();



    /**
     * The push list is cached 43200 seconds, twelve hours, and comes back as plain strings in a
     * BaseListBean.
     */
    @ApiCache(cacheSeconds = 43200, labels = Label.SUBSCRIBE)
    DataSourceBuilder<BaseListBean<String>> getPushList();

    //获取订阅数
    Completable getList(@ParamKey(name = "count") String count);

    //获取订阅更新的状况
    DataSourceBuilder<BookUpdatesListBean> ebooksUpdateState(@ParamKey(name = "bookIds") String ids);
}
