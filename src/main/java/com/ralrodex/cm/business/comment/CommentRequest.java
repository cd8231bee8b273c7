/*
 * Sends comments and replies for a configurable target id, choosing the reply path whenever a
 * replyToId is set. setTarget and hiding the input both reset rootId and replyToId to
 * defaultParentId. Subclasses swap the API endpoints, the success toast and the statistics call
 * through protected methods. Successful replies are also published as CommentEvent objects, which
 * are emitted only once getCommentEvents has been called.
 */
package com.ralrodex.cm.business.comment;

import android.text.TextUtils;

import com.ralrodex.cm.business.comment.EditSubmitContact.Business;
import com.ralrodex.cm.business.comment.EditSubmitContact.EditSubmitContactIView;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.event.base.NeedBindPhoneEvent;
import com.ralrodex.cm.data.api.ErrorToaster;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.StickerBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

public class CommentRequest implements Business, StickerSender {

    private CompositeDisposable disposables;
    private EditSubmitContactIView view;
    /**
     * Protected so that subclass request builders can send to the same target.
     */
    protected String targetId;
    /**
     * Where replyToId and rootId go back on reset; when it is null, a send with no selection posts
     * a top-level comment.
     */
    private String defaultParentId;
    private String replyToId;
    private String rootId;
    /**
     * Created lazily in getCommentEvents; stays null until then, so no events are built or
     * emitted.
     */
    private PublishSubject<CommentEvent> commentSubject;
    private boolean isSticker;

    public CommentRequest(CompositeDisposable disposables, EditSubmitContactIView view) {
        this.disposables = disposables;
        this.view = view;

        this.view.setHint(R.string.comment_hint);
        // This input is capped at 500 characters.
        this.view.setMaxLength(500);
    }

    /**
     * Unlike setTarget, this leaves rootId and replyToId untouched; it returns this for chaining.
     */
    public CommentRequest setTargetId(String targetId) {
        this.targetId = targetId;
        return this;
    }

    public CommentRequest setTarget(String targetId, String defaultParentId) {
        this.targetId = targetId;
        this.defaultParentId = defaultParentId;
        // Resets the reply state, so the next send answers defaultParentId, or posts a top-level
        // comment if that is null.
        resetReplyState();
        return this;
    }

    /**
     * 设置回复目标,非必须调用
     *
     * @param currentId  选中目标 id，要么是默认父评论 id ，要么是选中二级评论的 id
     * @param targetName 回复目标名称(target id 所代表的评论的用户名)
     */
    public void setReplyTarget(String currentId, String targetName) {
        // Fails when rootId is empty, for example after setTarget with a null default, unless the
        // three-argument overload supplies a root.
        if (StringUtils.isEmpty(rootId)) {
            throw new RuntimeException("mRootId is null");
        }
        updateReplyToId(currentId);
        updateHint(targetName);

        view.showInput();
    }

    public void setReplyTarget(String replyToId, String name, String rootId) {
        // Stored before delegating so that the rootId check passes.
        this.rootId = rootId;
        setReplyTarget(replyToId, name);
    }

    private void updateReplyToId(String currentId) {
        if (!TextUtils.equals(currentId, replyToId)) {
            view.clearText();
        }
        replyToId = currentId;
    }

    private void updateHint(String targetName) {
        // Null-safe: when both values are null, the default hint is shown.
        if (TextUtils.equals(replyToId, defaultParentId)) {
            view.setHint(R.string.comment_hint);
        } else {
            view.setHint(ReplyHintBuilder.build(targetName));
        }
    }

    @Override
    public void send(final String content) {
        if (StringUtils.isBlank(content)) {
            ToastUtils.show(R.string.comment_content_empty);
            return;
        }

        isSticker = false;
        // Example: after setTarget("t", "p"), a send replies with root p and target p; after
        // setTarget("t", null), it posts a top-level comment on t.
        if (StringUtils.isEmpty(replyToId)) {
            sendComment(content, null);
        } else {
            sendReply(content, null);
        }

        // The input closes at once; the text is cleared only on success.
        view.dismiss();
    }

    @Override
    public void onDetach() {
        // 如果关闭的时候是评论二级评论，则清空输入框
        if (!TextUtils.equals(replyToId, defaultParentId)) {
            view.clearText();
        }
        view.dismiss();
    }

    @Override
    public void onVisibilityChanged(boolean isShow) {
        if (!isShow) {
            view.setHint(R.string.comment_hint);
            // This also drops a rootId set through the three-argument setReplyTarget.
            resetReplyState();
        }
    }

    public Observable<CommentEvent> getCommentEvents() {
        if (commentSubject == null) {
            // PublishSubject only passes each subscriber the events emitted after it subscribed.
            commentSubject = PublishSubject.create();
        }
        return commentSubject;
    }

    private void resetReplyState() {
        rootId = defaultParentId;
        replyToId = defaultParentId;
    }

    /**
     * The top-level path emits no CommentEvent and uses the overridable showSuccessToast.
     */
    protected void sendComment(final String content, String stickerKey) {
        buildCommentRequest(content, stickerKey)
                .loadOnBackground()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<CommentIdBean>(disposables) {
                    @Override
                    public void onLoadSuccess(@NonNull CommentIdBean commentBean) {
                        reportCommentSent(false);
                        if (!isSticker) {
                            view.clearText();
                        }
                        showSuccessToast();
                        onCommentSent(commentBean, false);
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                        handleError(e);
                    }
                });
    }

    /**
     * There is no success fallback for code 50001 here; anything other than 20034 goes to
     * ErrorToaster and is intercepted only when that returns true.
     */
    private void handleError(@NonNull LoadException e) {
        // 20034 需要先绑定手机号
        if (e.getErrorCode() == 20034) {
            EventBusUtils.post(new NeedBindPhoneEvent(R.string.need_bind_phone_for_comment,
                    view.getItemId()));
            e.intercept();
            return;
        }
        if (ErrorToaster.handleCommentError(e.getErrorCode(), e.getErrorMsg())) {
            e.intercept();
        }
    }

    protected void reportCommentSent(boolean isReply) {
        UmengStatistics.getInstance().comment_send(view.getItemId(), getActionName(isReply));
    }

    protected void showSuccessToast() {
        ToastUtils.show(R.string.chapter_comment_succeed);
    }

    /**
     * Hook for subclasses; the base version uses the general comment API.
     */
    protected DataSourceBuilder<CommentIdBean> buildCommentRequest(String content, String stickerKey) {
        return ApiServices.getCommentApi()
                .add(content, targetId, stickerKey);
    }

    protected DataSourceBuilder<CommentIdBean> buildReplyRequest(String content, String stickerKey, String rootId, String replyToId) {
        // The argument order is replyToId and then rootId, followed by the sticker key.
        return ApiServices.getCommentApi()
                .add(content, targetId, replyToId, rootId, stickerKey);
    }

    private void sendReply(String content, String stickerKey) {
        // Captured now so the event reports the ids this request used, even if a reset happens
        // before the response arrives.
        final String root = rootId;
        final String replyTo = replyToId;
        buildReplyRequest(content, stickerKey, root, replyTo)
                .loadOnBackground()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<CommentIdBean>(disposables) {

                    @Override
                    public void onLoadSuccess(@NonNull CommentIdBean itemBean) {
                        reportCommentSent(true);
                        if (!isSticker) {
                            view.clearText();
                        }
                        // The reply toast is fixed here, while the comment path goes through
                        // showSuccessToast.
                        ToastUtils.show(R.string.comment_succeed);
                        onCommentSent(itemBean, true);
                        // Events are emitted only if getCommentEvents has created the subject.
                        if (commentSubject != null) {
                            commentSubject.onNext(new CommentEvent(root, replyTo, itemBean.commentId));
                        }
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                        handleError(e);
                    }
                });
    }

    /**
     * 发送贴纸
     *
     * @param stickerBean 需要发送的贴纸bean
     */
    @Override
    public void sendSticker(@org.jetbrains.annotations.NotNull StickerBean stickerBean) {
        isSticker = true;
        // A key k is sent as the JSON string ["k"], with null content.
        String sticker = JsonUtils.toJson(new String[]{stickerBean.getStickerKey()});
        // Uses the same mode choice as send, without the blank check or the dismiss.
        if (StringUtils.isEmpty(replyToId)) {
            sendComment(null, sticker);
        } else {
            sendReply(null, sticker);
        }
    }

    protected void onCommentSent(CommentIdBean commentBean, boolean isReply) {

    }

    /**
     * Gives the statistics call a label that tells replies and new comments apart.
     */
    protected String getActionName(boolean isReply) {
        return isReply ? "回复评论" : "发送评论";
    }
}
