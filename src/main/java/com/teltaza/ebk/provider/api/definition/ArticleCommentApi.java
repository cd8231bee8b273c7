/*
 * Declares article comment calls under /Api/Articlecomment/. Both add overloads fire
 * ARTICLE_COMMENT_ADD, which clears the list, single-comment and reply reads. up fires
 * ARTICLE_PRAISE_ADD, and list is the only read here that clears on it.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.Completable;

@ApiPath("/Api/Articlecomment/")
public interface ArticleCommentApi {

    @CacheStrategy(expires = 60 * 60, invalidateOn = {Label.ARTICLE_COMMENT_ADD, Label.ARTICLE_PRAISE_ADD, Label.REPORT_ILLEGAL_COMMENT})
    DataSourceBuilder<CommentListBean> list(@ParamKey("articleId") String articleId);

    @CacheStrategy(expires = 600, invalidateOn = Label.ARTICLE_COMMENT_ADD)
    DataSourceBuilder<CommentItemBean> getById(@ParamKey("commentId") String commentId);

    @CacheStrategy(expires = 60, invalidateOn = Label.ARTICLE_COMMENT_ADD)
    DataSourceBuilder<CommentReplyListBean> replyList(@ParamKey("commentId") String commentId);

    /**
     * Uses 5*60 = 300, between the 60 of replyList and the 600 of getById.
     */
    @CacheStrategy(expires = 5 * 60, invalidateOn = Label.ARTICLE_COMMENT_ADD)
    DataSourceBuilder<CommentReplyItemBean> getById$Reply(@ParamKey("commentId") String commentId);

    @CacheStrategy(event = Label.ARTICLE_COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey("content") String content, @ParamKey("articleId") String articleId);

    /**
     * Reply form of add: it adds rootId and sends willReplyCommentId under the key commentId, so
     * the key differs from the Java name.
     */
    @CacheStrategy(event = Label.ARTICLE_COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey("content") String content, @ParamKey("articleId") String articleId,
                                         @ParamKey("rootId") String rootId, @ParamKey("commentId") String willReplyCommentId);

    @CacheStrategy(event = Label.ARTICLE_PRAISE_ADD)
    Completable up(@ParamKey("commentId")String commentId);

    /**
     * clear has no cache annotation, so cached lists keep a cleared comment until they expire or
     * another label clears them.
     */
    Completable clear(@ParamKey("commentId")String commentId, @ParamKey("reason")String reason);

}
