/*
 * Feeds the shared comment-reply page with one article comment, its replies, praise handling and a
 * reply sender. The top comment and the replies both come from the article comment API by
 * commentId, and either may be read from cache. The reply sender is an ArticleCommentBusiness made
 * on first use, and each reply it sends goes straight into the list through addReply, without a
 * reload.
 */
package com.ralrodex.cm.business.page.comment;

import com.ralrodex.cm.business.comment.ArticleCommentBusiness;
import com.ralrodex.cm.business.page.comment3.BaseCommentReplyPresenter;
import com.ralrodex.cm.business.page.comment3.CommentReplyView;
import com.ralrodex.cm.business.page.comment3.TopComment;
import com.ralrodex.cm.data.PraiseManager;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

/**
 * Shows one article comment with its replies, and handles praising it and posting replies.
 */
public class ArticleCommentReplyPresenter extends BaseCommentReplyPresenter {
    private String articleId;
    private String commentId;
    private ArticleCommentBusiness business;
    private CommentReplyView view;

    public ArticleCommentReplyPresenter(CommentReplyView view, String articleId, String commentId) {
        super(view);
        this.view = view;
        this.articleId = articleId;
        this.commentId = commentId;
    }

    @Override
    protected Single<TopComment> loadTopComment(boolean fromCache) {
        return ApiServices.getArticleCommentApi().getById(commentId).setUseCache(fromCache).toSingle()
                .map(bean -> {
                    // The server's isPraised is overwritten with PraiseManager's local record of
                    // praised replies, looked up by the comment's id.
                    bean.isPraised = PraiseManager.getInstance().isReplyPraised(bean.commentId);
                    return new TopComment(bean, "4");
                });
    }

    @Override
    protected Single<CommentReplyListBean> loadReplies(boolean fromLocal, boolean loadMore) {
        // The cursor comes from the base class's getCursor(loadMore), so the same call loads both
        // the first page and the later pages.
        return ApiServices.getArticleCommentApi().replyList(commentId).setUseCache(fromLocal)
                .addParam("cursor", getCursor(loadMore)).toSingle();
    }

    @Override
    protected void doPraise() {
        // onPraise runs only when PraiseManager accepts the praise; when it refuses, nothing on
        // the page changes.
        if (PraiseManager.getInstance().praiseReply(commentId)) {
            onPraise();
        }
    }

    public ArticleCommentBusiness getBusiness() {
        if (business == null) {
            // Built once, with the base page's composite and the view's presenter; later calls
            // return this same instance.
            business = new ArticleCommentBusiness(getPageComposite(), view.getPresenter(), articleId, commentId) {
                @Override
                protected void onReplySent(@NonNull CommentReplyItemBean item) {
                    addReply(item);
                }
            };
        }
        return business;
    }

    @Override
    public boolean isSupported() {
        // This stays false until getBusiness has run once, whether called directly or through
        // sendReply.
        return business != null;
    }

    @Override
    public void sendReply(String replyToId, String name) {
        // This only sets the target (reply id and name). The sending itself is done by the
        // business, which is created here if it is still missing.
        getBusiness().setReplyTarget(replyToId, name);
    }
}
