/*
 * Declares the article-comment endpoints under /Api/Articlecomment/. Reads are cached by ApiCache
 * in group 17, and the list is also cached in groups 18 and 19. Adding a comment or reply clears
 * group 17 and liking clears group 18, so cached lists and comments are refetched after a write.
 * These groups also hold ArticleApi's detail, recommends, statistics and praiseList, so the same
 * writes invalidate those calls too. clear has no ApiCache and invalidates nothing.
 */
package com.ralrodex.cm.data.api.definition;

import com.ralrodex.cm.data.bean.CommentIdBean;
import com.ralrodex.cm.data.bean.CommentItemBean;
import com.ralrodex.cm.data.bean.CommentListBean;
import com.ralrodex.cm.data.bean.CommentReplyItemBean;
import com.ralrodex.cm.data.bean.CommentReplyListBean;
import com.ralrodex.fk3.data.api.ApiCache;
import com.ralrodex.fk3.data.api.ApiParam;
import com.ralrodex.fk3.data.api.ApiPath;
import com.ralrodex.fk3.data.api.ApiRequest;

import io.reactivex.Completable;

/**
 * 动态评论
 */
@ApiPath(path = "/Api/Articlecomment/")
public interface ArticleCommentApi {
    /**
     * The comment list is cached for 3600 seconds, one hour. Because it sits in groups 17, 18 and
     * 19, both add and up evict it.
     */
    @ApiCache(maxAge = 3600, groups = {17, 18, 19})
    ApiRequest<CommentListBean> list(@ApiParam(name = "articleId") String articleId);

    /**
     * 增加动态评论
     *
     * @param content
     * @param articleId
     * @return
     */
    @ApiCache(clearGroup = 17)
    ApiRequest<CommentIdBean> add(@ApiParam(name = "content") String content, @ApiParam(name = "articleId") String articleId);

    /**
     * 增加动态评论回复
     *
     * @param content
     * @param articleId
     * @param rootId    回复的最上层评论ID
     * @param commentId 回复的当前评论ID
     * @return
     */
    @ApiCache(clearGroup = 17)
    ApiRequest<CommentIdBean> add(@ApiParam(name = "content") String content,
                         @ApiParam(name = "articleId") String articleId,
                         @ApiParam(name = "rootId") String rootId,
                         @ApiParam(name = "commentId") String commentId);

    /**
     * 单条评论获取
     *
     * @param commentId
     * @return
     */
    @ApiCache(maxAge = 600, groups = 17)
    ApiRequest<CommentItemBean> getById(@ApiParam(name = "commentId") String commentId);

    /**
     * 清空评论回复标记
     *
     * @param commentId 清空评论ID
     * @param reason    清空原因
     * @return
     */
    Completable clear(@ApiParam(name = "commentId") String commentId, @ApiParam(name = "reason") String reason);

    /**
     * 评论回复列表
     *
     * @param commentId
     * @return
     */
    @ApiCache(maxAge = 60, groups = 17)
    ApiRequest<CommentReplyListBean> replyList(@ApiParam(name = "commentId") String commentId);

    /**
     * getById already takes a single String parameter, so this reply lookup needs a distinct name;
     * it is cached for 300 seconds in group 17.
     */
    @ApiCache(maxAge = 300, groups = 17)
    ApiRequest<CommentReplyItemBean> getById$Reply(@ApiParam(name = "commentId") String commentId);

    /**
     * 点赞评论
     *
     * @param commentId
     * @return
     */
    @ApiCache(clearGroup = 18)
    Completable up(@ApiParam(name = "commentId") String commentId);
}
