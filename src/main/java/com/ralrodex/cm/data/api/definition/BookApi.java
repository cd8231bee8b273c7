/*
 * Declares the book endpoints under /Api/Book/. The ranking lists and getUpdateByDate are cached
 * for an hour in group 3, the group CategoryApi.getBookList also uses. The remaining calls are
 * cached without groups, and nothing here clears any group, so entries expire only through maxAge.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.BookDetailsBean;
import com.ralrodex.cm.data.bean.BookListBean;
import com.ralrodex.cm.data.bean.RecoGridBean;
import com.ralrodex.cm.data.bean.SortBookListBean;
import com.ralrodex.cm.data.bean.StatistcsBean;
import com.ralrodex.cm.data.bean.book.BookQQBean;
import com.ralrodex.cm.data.bean.book.PushBookMsg;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiExtraParam;
import com.ralrodex.fk3.data.api.ApiParam;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

/**
 * 书籍
 */
@ApiPath(path = "/Api/Book/")
public interface BookApi {
    /**
     * 最近更新
     *
     * @return
     */
    @ApiCache(maxAge = 3600, groups = 3)
    ApiRequest<RecoGridBean> getUpdateByDate(@ApiParam(name = "pos") int pos);

    /**
     * 书本免费
     *
     * @return
     */
    @ApiCache(maxAge = 3600, groups = 3)
    ApiRequest<SortBookListBean> getFree();

    /**
     * 完本金典
     *
     * @return
     */
    @ApiCache(maxAge = 3600, groups = 3)
    ApiRequest<SortBookListBean> getFinished();

    /**
     * 近期热点
     *
     * @return
     */
    @ApiCache(maxAge = 3600, groups = 3)
    ApiRequest<SortBookListBean> getRecentlyIssue();

    /**
     * 获取书本详情
     *
     * @return
     */
    @ApiCache(maxAge = 3600)
    ApiRequest<BookDetailsBean> getDetail(@ApiParam(name = "bookId") String bookId);

    /**
     * Along with the caller's bookIds, ApiExtraParam adds a fixed "gets" parameter holding a JSON
     * array that asks for read, subscribe and comment counts. Results are cached for 600 seconds.
     */
    @ApiCache(maxAge = 600)
    @ApiExtraParam(name = "gets", value = "[\"read\", \"subscribe\", \"comment\"]")
    ApiRequest<StatistcsBean> getStatistics(@ApiParam(name = "bookIds") String comma_list);

    /**
     * The time is passed as a long and cached for 600 seconds.
     */
    @ApiCache(maxAge = 600)
    ApiRequest<PushBookMsg> getUpdateByHour(@ApiParam(name = "time") long timeMs);

    /**
     * A maxAge of 1 second means this result is reused only for calls made within the same second.
     */
    @ApiCache(maxAge = 1)
    ApiRequest<BookListBean> getOnLineState(@ApiParam(name = "bookIds") String bookIds);

    /**
     * Cached for 3600 seconds per call.
     */
    @ApiCache(maxAge = 3600)
    ApiRequest<BookQQBean> qqInfo(@ApiParam(name = "bookId") String bookId);
}
