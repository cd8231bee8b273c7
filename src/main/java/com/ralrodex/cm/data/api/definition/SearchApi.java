/*
 * Declares search calls on the DomainType.SEARCH (1) domain. books sets labels = SUBSCRIBE with no
 * expire, so SubscribeApi.add and cancel, which invalidate SUBSCRIBE, are paired with cached
 * search results.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.SearchResultBean;
import com.ralrodex.fk3.data.api.ApiCall;
import com.ralrodex.fk3.data.api.ApiModule;
import com.ralrodex.fk3.data.api.Cache;
import com.ralrodex.fk3.data.api.Param;

import io.reactivex.Completable;

/**
 * 搜索接口
 */
@ApiModule(path = "/Api/Search/", domain = DomainType.SEARCH)
public interface SearchApi {
    /**
     * 搜索结果
     */
    @Cache(labels = Label.SUBSCRIBE)
    public ApiCall<SearchResultBean> books(@Param(name = ParamKey.KEYWORD) String keyword);

    /**
     * Neither suggestion nor getRecWords is cached; both yield only completion.
     */
    public Completable suggestion(@Param(name = ParamKey.KEYWORD) String keyword);

    public Completable getRecWords();
}
