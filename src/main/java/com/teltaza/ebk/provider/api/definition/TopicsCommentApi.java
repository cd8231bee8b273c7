package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheConfig;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.base.data.loader.RepeatApi;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.Completable;

/**
 * Both add overloads carry notifyEvent 25, the same number that list and replyList name in
 * clearOnEvents. hot lists 4 instead, so no call in this file is tied to it. The two add overloads
 * differ only by arity. Their Java order puts content before topicsId, unlike the parameter docs,
 * so swapping the two strings still compiles. hot also sends a fixed count of 3 through RepeatApi.
 * getById and getById$Reply both send their id under the key commentId.
 */
@ApiPath(path = "/Api/Topicscomment/")
public interface TopicsCommentApi {

    /**
     * 评论列表
     *
     * @param topicsId 话题ID
     */
    @CacheConfig(cacheTime = 60, clearOnEvents = Label.TOPICS_COMMENT_ADD) DataSourceBuilder<CommentListBean> list(@ParamKey(name = "topicsId") String topicsId);

    /**
     * 评论列表
     *
     * @param topicsId 话题ID
     */
    @CacheConfig(cacheTime = 60, clearOnEvents = Label.COMMENT_ADD) @RepeatApi(key = "count", value = "3") DataSourceBuilder<CommentListBean> hot(@ParamKey(name = "topicsId") String topicsId);

    /**
     * 回复列表
     *
     * @param topicsId  话题ID
     * @param commentId 当前评论ID
     */
    @CacheConfig(cacheTime = 60, clearOnEvents = Label.TOPICS_COMMENT_ADD) DataSourceBuilder<CommentReplyListBean> replyList(@ParamKey(name = "topicsId") String topicsId, @ParamKey(name = "commentId") String commentId);

    /**
     * 单个评论
     *
     * @param commentId 评论ID
     */
    @CacheConfig(cacheTime = 600) DataSourceBuilder<CommentItemBean> getById(@ParamKey(name = "commentId") String commentId);

    /**
     * 单个回复
     *
     * @param commentId 回复ID
     */
    @CacheConfig(cacheTime = 300) DataSourceBuilder<CommentReplyItemBean> getById$Reply(@ParamKey(name = "commentId") String commentId);

    /**
     * 新增评论
     *
     * @param topicsId  话题ID
     * @param content   评论内容
     * @param stickerKey 表情key
     */
    @CacheConfig(notifyEvent = Label.TOPICS_COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey(name = "content") String content, @ParamKey(name = "topicsId") String topicsId, @ParamKey(name = "stickerKey") String stickerKey);

    /**
     * 新增回复
     *
     * @param commentId 评论ID
     * @param rootId    根评论ID
     * @param topicsId  话题ID
     * @param content   评论内容
     * @param stickerKey 表情key
     */
    @CacheConfig(notifyEvent = Label.TOPICS_COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey(name = "content") String content, @ParamKey(name = "topicsId") String topicsId, @ParamKey(name = "commentId") String commentId, @ParamKey(name = "rootId") String rootId, @ParamKey(name = "stickerKey") String stickerKey);

    /**
     * 点赞
     *
     * @param topicsId  话题ID
     * @param commentId 评论ID
     */
    Completable up(@ParamKey(name = "topicsId") String topicsId, @ParamKey(name = "commentId") String commentId);

    /**
     * 置顶、删除
     *
     * @param reason       原因(0：删除，1：置顶)
     * @param commentId 评论ID
     */
    Completable clear(@ParamKey(name = "commentId") String commentId, @ParamKey(name = "reason") String reason);
}
