/*
 * Declares the comment endpoints for a chapter or book: recent, hot and author lists, statistics
 * for a set of comments, replies, lookups by id, posting, up and clearing. The lists that cache
 * for 60 seconds are tagged COMMENT_ADD, and both add overloads carry the same value as their
 * single label, so reads and writes share one label number. The book-level and author calls fix
 * displayReply to 1 and return only a Completable.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiCache;
import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.FixedParam;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.Completable;

import java.util.List;

@ApiPath(path = "/Api/Comment/")
public interface CommentApi {

    /**
     * The only comment list without a cache annotation; it takes the same chapterId argument as
     * recent.
     */
    DataSourceBuilder<CommentListBean> recent$22(@ParamKey(name = "chapterId") String chapterId);

    @ApiCache(cacheSeconds = 60, labels = Label.COMMENT_ADD)
    DataSourceBuilder<CommentListBean> recent(@ParamKey(name = "chapterId") String chapterId);

    @ApiCache(cacheSeconds = 60, labels = Label.COMMENT_ADD)
    DataSourceBuilder<CommentListBean> hot(@ParamKey(name = "chapterId") String chapterId);

    @ApiCache(cacheSeconds = 60, labels = Label.COMMENT_ADD)
    DataSourceBuilder<CommentListBean> authorFlip(@ParamKey(name = "chapterId") String chapterId);


    /**
     * commentIds is passed as one string, and fields is fixed to a JSON array asking for
     * praiseCount and replyCount. The result is cached for just one second.
     */
    @FixedParam(key = "fields", value = "[\"praiseCount\",\"replyCount\"]")
    @ApiCache(cacheSeconds = 1)
    DataSourceBuilder<List<CommentItemBean>> getStatistcs(@ParamKey(name = "chapterId") String chapterId,
                                                          @ParamKey(name = "commentIds") String commentIds);

    @FixedParam(key = "displayReply", value = "1")
    Completable author$Chapter(@ParamKey(name = "chapterId") String chapterId);

    @FixedParam(key = "displayReply", value = "1")
    Completable fanpai(@ParamKey(name = "bookId") String bookId);

    @FixedParam(key = "displayReply", value = "1")
    Completable author(@ParamKey(name = "bookId") String bookId);

    @FixedParam(key = "displayReply", value = "1")
    Completable topByBook(@ParamKey(name = "bookId") String bookId);

    /**
     * Replies are keyed by both chapterId and commentId and share the 60-second COMMENT_ADD
     * caching of the lists.
     */
    @ApiCache(cacheSeconds = 60, labels = Label.COMMENT_ADD)
    DataSourceBuilder<CommentReplyListBean> replyList(@ParamKey(name = "chapterId") String chapterId,
                                                      @ParamKey(name = "commentId") String commentId);

    /**
     * A comment looked up by id is cached ten minutes (600 seconds), while getById$Reply below
     * keeps a reply for five (5 × 60 = 300).
     */
    @ApiCache(cacheSeconds = 600)
    DataSourceBuilder<CommentItemBean> getById(@ParamKey(name = "commentId") String id);

    @ApiCache(cacheSeconds = 5 * 60)
    DataSourceBuilder<CommentReplyItemBean> getById$Reply(@ParamKey(name = "commentId") String id);

    /**
     * Top-level form: Java picks this overload for three arguments, and the five-argument one
     * below for replies.
     */
    @ApiCache(label = Label.COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey(name = "content") String content,
                                         @ParamKey(name = "chapterId") String chapterId,
                                         @ParamKey(name = "stickerKey") String stickerKey);

    /**
     * Reply form: the Java parameter replyId goes out under the key rootId, while commentId keeps
     * its own key.
     */
    @ApiCache(label = Label.COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey(name = "content") String content,
                                         @ParamKey(name = "chapterId") String chapterId,
                                         @ParamKey(name = "commentId") String commentId,
                                         @ParamKey(name = "rootId") String replyId,
                                         @ParamKey(name = "stickerKey") String stickerKey);

    /**
     * Carries no cache annotation, unlike ChapterApi.up, which is tagged USER_TASK.
     */
    Completable up(@ParamKey(name = "chapterId") String chapterId,
                                  @ParamKey(name = "commentId") String commentId);

    Completable clear(@ParamKey(name = "commentId") String commentId,
                                     @ParamKey(name = "reason") String reason);
}
