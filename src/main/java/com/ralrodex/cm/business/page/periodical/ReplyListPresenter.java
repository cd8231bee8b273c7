/*
 * Adapts CommentPresenter to periodical comments: a comment and its reply pages come from the
 * periodical comment API. Praising goes through PraiseManager with the owning
 * CommentListPresenter's cache key and page name.
 */
package com.ralrodex.cm.business.page.periodical;

import android.annotation.SuppressLint;

import com.ralrodex.cm.business.comment.CommentRequest;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.business.page.comment2.CommentPresenter;
import com.ralrodex.cm.business.page.comment2.CommentViewHolder;
import com.ralrodex.cm.data.PraiseManager;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

public class ReplyListPresenter extends CommentPresenter {

    /**
     * Owning page presenter; the constructor casts the generic presenter, so any other
     * AbsPagePresenter type throws ClassCastException.
     */
    private CommentListPresenter commentListPresenter;

    /**
     * loadReplies calls super.withComicId directly, so this override does not recurse.
     */
    @Override
    public CommentPresenter withComicId(String comicId) {
        return loadReplies(comicId);
    }

    public ReplyListPresenter(CommentViewHolder view, AbsPagePresenter presenter,
                              EditSubmitContact.BusinessSupplier<? extends CommentRequest> loaderSupplier) {
        super(view, presenter, loaderSupplier);
        commentListPresenter = (CommentListPresenter) presenter;
    }

    public ReplyListPresenter loadReplies(String commendId) {
        // The cast succeeds only when the base method returns a ReplyListPresenter.
        return (ReplyListPresenter) super.withComicId(commendId);
    }

    @Override
    protected DataSourceBuilder<CommentReplyItemBean> fetchReply(String commendId) {
        return ApiServices.getPeriodicalCommentApi().getById$Reply(commendId);
    }

    @Override
    protected DataSourceBuilder<CommentReplyListBean> fetchReplyList(String commendId, String cursor) {
        return ApiServices.getPeriodicalCommentApi().replyList(commendId, cursor);
    }

    @SuppressLint("CheckResult")
    @Override
    public void praise() {
        CommentItemBean bean = getData();
        if (bean.isPraised) {
            return;
        }
        String id = bean.commentId;
        PraiseManager.getInstance().praisePeriodicalComment(comicId, id, commentListPresenter.getCacheKey(),
                commentListPresenter.getPageView().getPageName());
        bean.isPraised = true;
        bean.praiseCount++;
        view.refreshPraise();
        refresh();
    }

    @Override
    public String getSourceType() {
        return "5";
    }
}
