/*
 * Declares book comment calls under /Api/Bookcomment/. Both add overloads fire BOOK_COMMENT_ADD
 * and up fires BOOK_COMMENT_PRAISE. hot, reveal and getById clear on either label, while replyList
 * clears only on additions. Every cached read here expires after 60.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.CacheStrategy;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.data.loader.ParamKey;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.Completable;

@ApiPath("/Api/Bookcomment/")
public interface BookCommentApi {

    @CacheStrategy(expires = 60, invalidateOn = {Label.BOOK_COMMENT_PRAISE,
            Label.BOOK_COMMENT_ADD})
    DataSourceBuilder<BookCommentListBean> hot(@ParamKey("bookId") String bookId);

    @CacheStrategy(expires = 60, invalidateOn = {Label.BOOK_COMMENT_PRAISE,
            Label.BOOK_COMMENT_ADD})
    DataSourceBuilder<BookCommentListBean> reveal(@ParamKey("bookId") String bookId);

    @CacheStrategy(expires = 60, invalidateOn = {Label.BOOK_COMMENT_PRAISE,
            Label.BOOK_COMMENT_ADD})
    DataSourceBuilder<BookCommentItemBean> getById(@ParamKey("bookId") String bookId,
                                                   @ParamKey("commentId") String commentId);

    /**
     * The top-level add sends a stickerKey beside content and bookId, and the reply overload below
     * adds commentId and rootId.
     */
    @CacheStrategy(event = Label.BOOK_COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey("content") String content, @ParamKey("bookId") String bookId,
                                         @ParamKey("stickerKey") String stickerKey);

    /**
     * Parameter order differs from ArticleCommentApi.add: here willReplyCommentId comes before
     * rootId, and it is sent under commentId.
     */
    @CacheStrategy(event = Label.BOOK_COMMENT_ADD)
    DataSourceBuilder<CommentIdBean> add(@ParamKey("content") String content, @ParamKey("bookId") String bookId,
                                         @ParamKey("commentId") String willReplyCommentId, @ParamKey("rootId") String rootId,
                                         @ParamKey("stickerKey") String stickerKey);

    /**
     * up needs both bookId and commentId, unlike the article comment up, which takes only
     * commentId.
     */
    @CacheStrategy(event = Label.BOOK_COMMENT_PRAISE)
    Completable up(@ParamKey("bookId")String bookId, @ParamKey("commentId")String commentId);


    @CacheStrategy(expires = 60, invalidateOn = Label.BOOK_COMMENT_ADD)
    DataSourceBuilder<CommentReplyListBean> replyList(@ParamKey("bookId") String bookId,
                                                      @ParamKey("commentId") String commentId);

    /**
     * Declares no CacheStrategy, so reply details are not tied to any label.
     */
    DataSourceBuilder<CommentReplyItemBean> getById$Reply(@ParamKey("bookId") String bookId,
                                                          @ParamKey("commentId") String commentId);

    /**
     * clear fires no label, so hot, reveal and getById keep a cleared comment until their 60
     * expiry.
     */
    Completable clear(@ParamKey("commentId")String commentId, @ParamKey("reason")String reason);

}
