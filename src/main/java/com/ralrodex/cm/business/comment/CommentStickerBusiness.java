/*
 * Uses the CommentRequest reply and sticker flow but sends through the topics comment API. It
 * shows the generic success toast for both comments and replies, and reports each send to the
 * subject statistics event. Reply state and error handling are inherited unchanged.
 */
package com.ralrodex.cm.business.comment;

import com.ralrodex.cm.business.comment.EditSubmitContact.EditSubmitContactIView;
import com.ralrodex.cm.data.R;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;

import io.reactivex.disposables.CompositeDisposable;

public class CommentStickerBusiness extends  CommentRequest {

    /**
     * A separate reference is kept because the base view field is private; it is used only for the
     * item id in reportCommentSent.
     */
    private EditSubmitContactIView view;

    public CommentStickerBusiness(CompositeDisposable disposables, EditSubmitContactIView view) {
        super(disposables, view);
        this.view = view;
    }

    public CommentStickerBusiness setStickerTargetId(String targetId) {
        // The cast holds because the base setter returns this, which is this instance.
        return (CommentStickerBusiness) super.setTargetId(targetId);
    }

    public CommentStickerBusiness setStickerTarget(String targetId, String defaultParentId) {
        return (CommentStickerBusiness) super.setTarget(targetId, defaultParentId);
    }

    @Override
    protected DataSourceBuilder<CommentIdBean> buildCommentRequest(String content, String stickerKey) {
        return ApiServices.getTopicsCommentApi()
                .add(content, targetId, stickerKey);
    }

    @Override
    protected DataSourceBuilder<CommentIdBean> buildReplyRequest(String content, String stickerKey, String rootId, String replyToId) {
        // Keeps the base argument order: replyToId before rootId.
        return ApiServices.getTopicsCommentApi()
                .add(content, targetId, replyToId, rootId, stickerKey);
    }

    @Override
    protected void showSuccessToast() {
        // Replaces the base chapter toast, so top-level comments show the generic success text.
        ToastUtils.show(R.string.comment_succeed);
    }

    @Override
    protected void reportCommentSent(boolean isReply) {
        UmengStatistics.getInstance().subjectCommentSend(view.getItemId(),getActionName(isReply));
    }
}
