/*
 * Uses the CommentRequest reply and sticker flow but sends through the periodical comment API. It
 * shows the generic success toast for both comments and replies, and reports each send to the
 * periodical statistics event. Target reset, reply events and error handling are inherited.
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

public class PeriodicalCommentRequest extends CommentRequest {

    /**
     * A separate reference is kept because the base view field is private; it is used only for the
     * item id in the stats call.
     */
    private EditSubmitContactIView view;

    public PeriodicalCommentRequest(CompositeDisposable disposables, EditSubmitContactIView view) {
        super(disposables, view);
        this.view = view;
    }

    public PeriodicalCommentRequest setPeriodicalTargetId(String targetId) {
        // The cast holds because the base setter returns this.
        return (PeriodicalCommentRequest) super.setTargetId(targetId);
    }

    public PeriodicalCommentRequest setPeriodicalTarget(String targetId, String defaultParentId) {
        // Goes through setTarget, so the reply state is reset as well.
        return (PeriodicalCommentRequest) super.setTarget(targetId, defaultParentId);
    }

    @Override
    protected DataSourceBuilder<CommentIdBean> buildCommentRequest(String content, String stickerKey) {
        return ApiServices.getPeriodicalCommentApi()
                .add(content, targetId, stickerKey);
    }

    @Override
    protected DataSourceBuilder<CommentIdBean> buildReplyRequest(String content, String stickerKey, String rootId, String replyToId) {
        // Keeps the base argument order: replyToId before rootId.
        return ApiServices.getPeriodicalCommentApi()
                .add(content, targetId, replyToId, rootId, stickerKey);
    }

    @Override
    protected void showSuccessToast() {
        // Replaces the chapter-specific toast from the base class.
        ToastUtils.show(R.string.comment_succeed);
    }

    @Override
    protected void reportCommentSent(boolean isReply) {
        UmengStatistics.getInstance().periodicalCommentSend(view.getItemId(),getActionName(isReply));
    }
}
