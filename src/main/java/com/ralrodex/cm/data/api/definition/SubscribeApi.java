/*
 * Declares subscription calls. Three cached reads carry SUBSCRIBE: getPushList for half a day,
 * getListByTime for an hour and has for one second. add and cancel invalidate that label, so
 * changing a subscription is paired with those reads and with SearchApi.books. getListByTime also
 * carries PUSH_SUBSCRIBE, which no method in this interface invalidates, and add, cancel and has
 * each pass bookIds as one String.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.BookListBean;
import com.ralrodex.cm.data.bean.SubscribeHasListBean;
import com.ralrodex.cm.data.bean.base.BaseListBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.Completable;

/**
 * getList and getUpdateNum are uncached and yield only completion. They take count and time as
 * Strings, unlike the int count and long time used elsewhere.
 */
@ApiModule(path = "/Api/Subscribe/")
public interface SubscribeApi {
    /**
     * 获取可推送的订阅列表
     */
    @Cache(expire = ExpTime.HALF_DAY, labels = {Label.SUBSCRIBE})
    public ApiCall<BaseListBean<String>> getPushList();

    /**
     * (登入时)订阅列表同步
     */
    @Cache(expire = ExpTime.ONE_HOUR, labels = {Label.SUBSCRIBE, Label.PUSH_SUBSCRIBE})
    public ApiCall<BookListBean> getListByTime();

    /**
     * 是否订阅
     */
    @Cache(expire = ExpTime.ONE_SECOND, labels = Label.SUBSCRIBE)
    public ApiCall<SubscribeHasListBean> has(@Param(name = ParamKey.BOOK_IDS) String bookIds);

    /**
     * 获取订阅列表
     */
    public Completable getList(@Param(name = ParamKey.COUNT) String count);

    /**
     * 获取订阅列表该用户的更新数目
     */
    public Completable getUpdateNum(@Param(name = ParamKey.TIME) String time);

    /**
     * 添加订阅
     */
    @Cache(invalidate = Label.SUBSCRIBE)
    public Completable add(@Param(name = ParamKey.BOOK_IDS) String bookIds);

    /**
     * 取消订阅
     */
    @Cache(invalidate = Label.SUBSCRIBE)
    public Completable cancel(@Param(name = ParamKey.BOOK_IDS) String bookIds);
}
