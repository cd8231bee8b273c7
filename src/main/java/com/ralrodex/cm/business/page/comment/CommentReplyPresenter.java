/*
 * Drives the reply page for one book comment, identified by bookId and commentId. It loads that
 * comment as the top item, marked with whether it is already praised, and pages its replies with a
 * cursor. Praising goes through PraiseManager and reaches the base class only on success. A
 * BookCommentBusiness built on first use posts replies, adds each sent reply to the list and takes
 * the reply target set by sendReply.
 */
package com.ralrodex.cm.business.page.comment;

import com.ralrodex.cm.business.comment.BookCommentBusiness;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.comment3.BaseCommentReplyPresenter;
import com.ralrodex.cm.business.page.comment3.CommentReplyView;
import com.ralrodex.cm.business.page.comment3.TopComment;
import com.ralrodex.cm.data.PraiseManager;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

public class CommentReplyPresenter extends BaseCommentReplyPresenter {
    private String bookId;
    private String commentId;
    private String source;
    private BookCommentBusiness adapter;
    private CommentReplyView view;

    public CommentReplyPresenter(CommentReplyView view, String bookId,
                                 String commentId, String source) {
        super(view);
        this.view = view;
        this.bookId = bookId;
        this.commentId = commentId;
        this.source = source;
    }

    /**
     * isPraised is set from PraiseManager's record before the comment is wrapped in a TopComment,
     * overriding whatever the response held.
     */
    @Override
    protected Single<TopComment> loadTopComment(boolean fromCache) {
        return ApiServices.getBookCommentApi()
                .getById(bookId, commentId)
                .setUseCache(fromCache)
                .toSingle().map(new Function<BookCommentItemBean, TopComment>() {
                    @Override
                    public TopComment apply(@NonNull BookCommentItemBean bean) throws Exception {
                        return toTopComment(bean);
                    }

                    public TopComment toTopComment(@NonNull BookCommentItemBean bean) throws Exception {
                        bean.isPraised = PraiseManager.getInstance().isBookCommentPraised(bean.commentId);
                        return new TopComment(bean, "2");
                    }
                });
    }

    @Override
    protected Single<CommentReplyListBean> loadReplies(boolean fromLocal, boolean loadMore) {
        // The cursor comes from the base class for the given load-more flag; fromLocal turns the
        // cache on.
        return ApiServices.getBookCommentApi()
                .replyList(bookId, commentId)
                .setUseCache(fromLocal)
                .addParam("cursor", getCursor(loadMore))
                .toSingle();
    }

    @Override
    protected void doPraise() {
        // onPraise runs only when PraiseManager reports the praise was recorded.
        if (PraiseManager.getInstance()
                .praiseBookComment(bookId, commentId, source, view.getPageName())) {
            onPraise();
        }

    }

    public BookCommentBusiness getBusiness() {
        if (adapter == null) {
            // Built once and reused; each reply it sends is added to the list through addReply.
            adapter = new BookCommentBusiness(getPageComposite(), view.getPresenter(), bookId, commentId) {
                @Override
                protected void onReplySent(@NonNull CommentReplyItemBean item) {
                    super.onReplySent(item);
                    addReply(item);
                }
            };
        }
        return adapter;
    }

    @Override
    public boolean isSupported() {
        // True only once getBusiness, getEditBusiness or sendReply has built the business.
        return adapter != null;
    }

    @Override
    public void sendReply(String editHint, String defText) {
        // Builds the business if needed, then sets the hint and default text for the reply.
        getBusiness().setReplyTarget(editHint, defText);
    }

    public EditSubmitContact.Business getEditBusiness() {
        return getBusiness();
    }
}
