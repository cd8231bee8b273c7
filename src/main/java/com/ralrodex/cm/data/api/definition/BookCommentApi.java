/*
 * Declares the book-comment endpoints under /Api/Bookcomment/. hot, reveal and getById are cached
 * in groups 6 and 11, and replyList in group 11 alone. Both add overloads clear group 11, which
 * evicts every cached read here. up clears only group 6, so cached reply lists survive a like.
 * clear and getById$Reply carry no ApiCache and invalidate nothing.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.BookCommentItemBean;
import com.ralrodex.cm.data.bean.BookCommentListBean;
import com.ralrodex.cm.data.bean.CommentIdBean;
import com.ralrodex.cm.data.bean.CommentReplyItemBean;
import com.ralrodex.cm.data.bean.CommentReplyListBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiParam;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

import io.reactivex.Completable;

/**
 * 书籍 - 评论
 */
@ApiPath(path = "/Api/Bookcomment/")
public interface BookCommentApi {
    /**
     * 最热评论
     *
     * @return
     */
    @ApiCache(maxAge = 60, groups = {6, 11})
    ApiRequest<BookCommentListBean> hot(@ApiParam(name = "bookId") String bookId);

    /**
     * 最新评论
     *
     * @param bookId
     * @return
     */
    @ApiCache(maxAge = 60, groups = {6, 11})
    ApiRequest<BookCommentListBean> reveal(@ApiParam(name = "bookId") String bookId);

    /**
     * 添加评论
     *
     * @param content
     * @param bookId
     * @param stickerKey（表情key）
     * @return
     */
    @ApiCache(clearGroup = 11)
    ApiRequest<CommentIdBean> add(@ApiParam(name = "content") String content, @ApiParam(name = "bookId") String bookId,
                         @ApiParam(name = "stickerKey") String stickerKey);

    /**
     * 评论回复列表
     *
     * @param bookId
     * @param commentId
     * @return
     */
    @ApiCache(maxAge = 60, groups = 11)
    ApiRequest<CommentReplyListBean> replyList(@ApiParam(name = "bookId") String bookId, @ApiParam(name = "commentId") String commentId);

    /**
     * 评论点赞（up和down为互斥）
     *
     * @param bookId
     * @param commentId
     * @return
     */
    @ApiCache(clearGroup = 6)
    Completable up(@ApiParam(name = "bookId") String bookId, @ApiParam(name = "commentId") String commentId);

    /**
     * The single-comment lookup is cached for 60 seconds. Being in both groups, it is evicted by
     * add and by up alike.
     */
    @ApiCache(maxAge = 60, groups = {6, 11})
    ApiRequest<BookCommentItemBean> getById(@ApiParam(name = "bookId") String bookId, @ApiParam(name = "commentId") String commentId);


    /**
     * 清空评论回复
     *
     * @param commentId
     * @param reason
     * @return
     */
    Completable clear(@ApiParam(name = "commentId") String commentId, @ApiParam(name = "reason") String reason);

    /**
     * 评论回复
     *
     * @param content
     * @param bookId
     * @param commentId
     * @param rootId
     * @param stickerKey （表情key）
     * @return
     */
    @ApiCache(clearGroup = 11)
    ApiRequest<CommentIdBean> add(@ApiParam(name = "content") String content, @ApiParam(name = "bookId") String bookId, @ApiParam(name = "commentId") String commentId, @ApiParam(name = "rootId") String rootId, @ApiParam(name = "stickerKey") String stickerKey);

    /**
     * It shares getById's (String, String) parameter list, hence the distinct name. Without
     * ApiCache it has no maxAge and belongs to no group.
     */
    ApiRequest<CommentReplyItemBean> getById$Reply(@ApiParam(name = "bookId") String bookId, @ApiParam(name = "commentId") String commentId);
}
