/*
 * Declares the category endpoints under /Api/Category/. getBookList is cached for an hour in group
 * 3, alongside BookApi's list calls.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.SortBookListBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiParam;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

import io.reactivex.Completable;

/**
 * 分类
 */
@ApiPath(path = "/Api/Category/")
public interface CategoryApi {
    /**
     * Takes no parameters, has no cache settings, and reports only completion or error.
     */
    Completable getList();

    /**
     * 获取分类书籍列表
     *
     * @return
     */
    @ApiCache(maxAge = 3600, groups = 3)
    ApiRequest<SortBookListBean> getBookList(@ApiParam(name = "categoryId") String categoryId);
}
