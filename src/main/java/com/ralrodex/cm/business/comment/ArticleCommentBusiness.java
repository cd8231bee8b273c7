/*
 * Drives the article comment input: it sends either a top-level comment on an article or a reply
 * inside one comment thread, depending on whether a parent comment id was given at construction.
 * In reply mode, replyToId tracks which comment in the thread is being answered. It starts at the
 * parent and returns to it whenever the input is hidden. Setting a new target clears the draft and
 * swaps the hint. Replies are posted and then fetched back by their new id, and both paths end in
 * the overridable hooks onCommentSent or onReplySent.
 */
package com.ralrodex.cm.business.comment;

import android.text.TextUtils;

import com.ralrodex.cm.business.comment.EditSubmitContact.Business;
import com.ralrodex.cm.business.comment.EditSubmitContact.EditSubmitContactIView;
import com.ralrodex.cm.data.R;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

public class ArticleCommentBusiness implements Business {

    /**
     * Supplied by the caller and passed to every load observer created here.
     */
    private CompositeDisposable disposables;
    private EditSubmitContactIView view;

    /**
     * Holds the periodicalId constructor argument; both request paths use it as the article id.
     */
    private String articleId;
    /**
     * Stays null with the three-argument constructor, which selects top-level comment mode
     * everywhere below.
     */
    private String parentCommentId;
    /**
     * The comment being answered; equal to parentCommentId unless a second-level comment was
     * chosen through setReplyTarget.
     */
    private String replyToId;

    public ArticleCommentBusiness(CompositeDisposable disposables, EditSubmitContactIView view, String periodicalId) {
        this.disposables = disposables;
        this.view = view;
        this.articleId = periodicalId;

        // The view gets its default hint and a 1024-character limit here, so it is usable even if
        // setReplyTarget is never called.
        this.view.setHint(R.string.comment_hint);
        this.view.setMaxLength(1024);
    }

    public ArticleCommentBusiness(CompositeDisposable disposables, EditSubmitContactIView view, String periodicalId, String parentCommentId) {
        this(disposables, view, periodicalId);

        this.parentCommentId = parentCommentId;
        // A reply sent without choosing a target answers the parent comment itself.
        this.replyToId = parentCommentId;
    }

    /**
     * 设置回复目标,非必须调用
     *
     * @param currentId  选中目标 id，要么是父评论 id ，要么是选中二级评论的 id
     * @param targetName 回复目标名称(target id 所代表的评论的用户名)
     */
    public void setReplyTarget(String currentId, String targetName) {
        // Only valid in reply mode; in top-level mode the call fails instead of changing anything.
        if (StringUtils.isEmpty(parentCommentId)) {
            throw new RuntimeException("mFatherCommentId is null");
        }
        // Must run before updateHint, which compares the new replyToId with the parent.
        updateReplyToId(currentId);
        updateHint(targetName);

        view.showInput();
    }

    private void updateReplyToId(String currentId) {
        // Switching to a different target drops the draft, while picking the same id again keeps
        // it; TextUtils.equals also treats two nulls as equal.
        if (!TextUtils.equals(currentId, replyToId)) {
            view.clearText();
        }
        replyToId = currentId;
    }

    private void updateHint(String targetName) {
        // parentCommentId is non-null here because setReplyTarget checked it; a null currentId
        // falls to the reply-name hint.
        if (parentCommentId.equals(replyToId)) {
            view.setHint(R.string.comment_hint);
        } else {
            view.setHint(ReplyHintBuilder.build(targetName));
        }
    }

    @Override
    public void send(String content) {
        // Blank input only shows a toast and returns early, so the input stays open and no request
        // starts.
        if (StringUtils.isBlank(content)) {
            ToastUtils.show(R.string.comment_content_empty);
            return;
        }

        // The mode depends on parentCommentId alone, not on which comment is selected.
        if (StringUtils.isEmpty(parentCommentId)) {
            addComment(content);
        } else {
            addReply(content);
        }

        // The input closes as soon as the request starts; the text is cleared only later, in
        // onSendSuccess.
        view.dismiss();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Hiding the input restores the default hint and sets the target back to the parent, but
        // leaves the typed text.
        if (!visible) {
            view.setHint(R.string.comment_hint);
            replyToId = parentCommentId;
        }
    }

    @Override
    public void onDetach() {
    }

    private void addComment(final String content) {
        // The add call returns only the new id, which is handed straight to onCommentSent.
        ApiServices.getArticleCommentApi()
                .add(content, articleId)
                .loadOnBackground()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<CommentIdBean>(disposables) {
                    @Override
                    public void onLoadSuccess(@NonNull CommentIdBean commentIdBean) {
                        onSendSuccess();
                        onCommentSent(commentIdBean);
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                    }
                });
    }

    private void addReply(String content) {
        // Two requests run in sequence: add posts the reply, then getById$Reply loads it by the
        // returned commentId, so onReplySent receives the full reply item on the main thread.
        ApiServices.getArticleCommentApi()
                .add(content, articleId, replyToId, parentCommentId)
                .loadOnBackground()
                .flatMap(new Function() {
                    @Override
                    public Object apply(@NonNull Object response) throws Exception {
                        return fetchReply((CommentIdBean) response);
                    }

                    public SingleSource<CommentReplyItemBean> fetchReply(@NonNull CommentIdBean commentIdBean) throws Exception {
                        return ApiServices.getArticleCommentApi()
                                .getById$Reply(commentIdBean.commentId)
                                .loadOnBackground();
                    }
                })
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<CommentReplyItemBean>(disposables) {
                    @Override
                    public void onLoadSuccess(@NonNull CommentReplyItemBean itemBean) {
                        onSendSuccess();
                        onReplySent(itemBean);
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                    }
                });
    }

    /**
     * Runs on the main thread after either path succeeds: it clears the draft and confirms with a
     * toast.
     */
    private void onSendSuccess() {
        view.clearText();
        ToastUtils.show(R.string.comment_succeed);
    }

    /**
     * No-op hook that subclasses override to react to a new top-level comment.
     */
    protected void onCommentSent(@NonNull CommentIdBean commentBean) {

    }

    /**
     * No-op hook that subclasses override to receive the fetched reply item.
     */
    protected void onReplySent(@NonNull CommentReplyItemBean replyBean) {

    }
}
