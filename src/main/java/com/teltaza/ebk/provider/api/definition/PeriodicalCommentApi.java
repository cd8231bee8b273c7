/*
 * Two loader styles mix here: DataSrcBuilder methods use @Cache, and DataSourceBuilder methods use
 * @ApiCache. The reads list, hot and replyList name Label.PERIODICAL_COMMENT_ADD, and both add
 * overloads set that label, so posting a comment or reply drops those cached reads.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.FixedParam;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.base.data.net.Cache;
import com.teltaza.base.data.net.DataSrcBuilder;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.Completable;

import java.util.List;

/**
 * 专栏评论：the same calls as CommentApi, on a periodical (sent as bookId) instead of a chapter.
 * The lists are cached 60 s and dropped when a comment is added; an empty list is no error.
 */
@ApiPath(path = "/Api/PeriodicalComment/")
public interface PeriodicalCommentApi {

    @Cache(cacheTime = 60, labels = Label.PERIODICAL_COMMENT_ADD, checkEmpty = false)
    DataSrcBuilder<CommentListBean> list(@ParamKey(name = "bookId") String bookId);

    @Cache(cacheTime = 60, labels = Label.PERIODICAL_COMMENT_ADD, checkEmpty = false)
    DataSrcBuilder<CommentListBean> hot(@ParamKey(name = "bookId") String bookId);

    /**
     * The fields parameter is fixed to the two counters on every call, and the one-second cache
     * keeps praise and reply counts close to live; commentIds carries all the requested ids in a
     * single string.
     */
    @FixedParam(key = "fields", value = "[\"praiseCount\",\"replyCount\"]")
    @Cache(cacheTime = 1, checkEmpty = false)
    DataSrcBuilder<List<CommentItemBean>> getStatistcs(@ParamKey(name = "bookId") String bookId,
                                                       @ParamKey(name = "commentIds") String commentIds);

    @ApiCache(cacheSeconds = 60, labels = Label.PERIODICAL_COMMENT_ADD)
    DataSourceBuilder<CommentReplyListBean> replyList(@ParamKey(name = "bookId") String bookId,
                                                      @ParamKey(name = "commentId") String commentId);

    /**
     * Cached for 300 s (5 * 60) with no label, so adding a reply leaves a reply already cached by
     * id unchanged until it expires.
     */
    @ApiCache(cacheSeconds = 5 * 60)
    DataSourceBuilder<CommentReplyItemBean> getById$Reply(@ParamKey(name = "commentId") String id);

    /**
     * The two add overloads differ only in arity, three strings against five, so a caller picks
     * the reply form by also passing commentId and rootId.
     */
    @ApiCache(label = Label.PERIODICAL_COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey(name = "content") String content,
                                         @ParamKey(name = "bookId") String bookId,
                                         @ParamKey(name = "stickerKey") String stickerKey);

    /**
     * A reply: commentId is the comment replied to, rootId the comment that heads the thread.
     */
    @ApiCache(label = Label.PERIODICAL_COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey(name = "content") String content,
                                         @ParamKey(name = "bookId") String bookId,
                                         @ParamKey(name = "commentId") String commentId,
                                         @ParamKey(name = "rootId") String rootId,
                                         @ParamKey(name = "stickerKey") String stickerKey);

    /**
     * up and clear carry no cache annotation and return Completable, so they report only
     * completion or an error, and neither drops the cached lists.
     */
    Completable up(@ParamKey(name = "bookId") String bookId,
                   @ParamKey(name = "commentId") String commentId);

    Completable clear(@ParamKey(name = "commentId") String commentId,
                      @ParamKey(name = "reason") String reason);
}
