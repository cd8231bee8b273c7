/*
 * Specializes the comment presenter for topic comments. Replies and reply lists come from the
 * topics comment API, and a praise goes to PraiseManager as a subject comment. The source type is
 * "3". The page presenter passed in must be a TopicsDetailsPageBusiness, because its details title
 * and page name are sent with each praise.
 */
package com.ralrodex.cm.business.page.topics;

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

/**
 * <p>
 * 话题点赞评论Presenter
 */
public class CommentLikePresenter extends CommentPresenter {

    private TopicsDetailsPageBusiness detailView;

    @Override
    public CommentPresenter withComicId(String comicId) {
        // Routes the base entry point through setCommentId so that callers get this subclass type
        // back.
        return setCommentId(comicId);
    }

    public CommentLikePresenter(CommentViewHolder viewHolder, AbsPagePresenter pagePresenter, EditSubmitContact.BusinessSupplier<? extends CommentRequest> supplier) {
        super(viewHolder, pagePresenter, supplier);
        // The cast throws ClassCastException if the page presenter is not a
        // TopicsDetailsPageBusiness.
        detailView = (TopicsDetailsPageBusiness) pagePresenter;
    }

    public CommentLikePresenter setCommentId(String comicId) {
        // The cast assumes the base withComicId returns this presenter.
        return (CommentLikePresenter) super.withComicId(comicId);
    }

    @Override
    protected DataSourceBuilder<CommentReplyItemBean> fetchReply(String parentId) {
        // Fetches one reply by the parent id from the topics comment API instead of the base
        // source.
        return ApiServices.getTopicsCommentApi().getById$Reply(parentId);
    }

    @Override
    protected DataSourceBuilder<CommentReplyListBean> fetchReplyList(String commentId, String replyId) {
        return ApiServices.getTopicsCommentApi().replyList(commentId, replyId);
    }

    @SuppressLint("CheckResult")
    @Override
    public void praise() {
        CommentItemBean bean = getData();
        // A comment that is already praised is ignored, so a second tap does not count twice.
        if (bean.isPraised) {
            return;
        }
        String id = bean.commentId;
        PraiseManager.getInstance().praiseSubjectComment(comicId, id, detailView.getDetailsData().getTitle(), detailView.getPageView().getPageName());
        // The bean is updated locally right after PraiseManager is called, for example a count of
        // 7 becomes 8, and then the praise view and the item are redrawn.
        bean.isPraised = true;
        bean.praiseCount++;
        view.refreshPraise();
        refresh();
    }

    @Override
    public String getSourceType() {
        // Topic comments report source type "3", the same value CommentReplyPresenter uses.
        return "3";
    }

}
