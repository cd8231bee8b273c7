/*
 * Drives the book comment input: it sends text or a single sticker as either a top-level comment
 * or a reply inside one thread. The mode is fixed by whether a parent comment id was passed at
 * construction. Both paths post the content and then load the created item by its returned id.
 * Stats are reported and the item goes to the overridable hooks. Error codes are mapped in one
 * place, and the isSticker flag decides whether a success clears the typed draft.
 */
package com.ralrodex.cm.business.comment;

import android.text.TextUtils;

import com.ralrodex.cm.business.comment.EditSubmitContact.Business;
import com.ralrodex.cm.business.comment.EditSubmitContact.EditSubmitContactIView;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.event.base.NeedBindPhoneEvent;
import com.ralrodex.cm.data.api.ErrorToaster;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookCommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.StickerBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.SingleSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

public class BookCommentBusiness implements Business, StickerSender {

    private CompositeDisposable disposables;
    private EditSubmitContactIView view;

    private String bookId;
    private String parentCommentId;
    private String replyToId;
    /**
     * Set to false by send and to true by sendSticker before each request, then read when that
     * request succeeds, so a sticker send leaves any typed text in the input.
     */
    private boolean isSticker;

    public BookCommentBusiness(CompositeDisposable disposables, EditSubmitContactIView view, String bookId) {
        this.disposables = disposables;
        this.view = view;
        // Used by both the add requests and the follow-up fetches.
        this.bookId = bookId;

        // Default hint and a 1024-character limit apply from construction.
        this.view.setHint(R.string.comment_hint);
        this.view.setMaxLength(1024);
    }

    public BookCommentBusiness(CompositeDisposable disposables, EditSubmitContactIView view,
            String bookId, String parentCommentId) {
        this(disposables, view, bookId);

        this.parentCommentId = parentCommentId;
        // A reply sent with no chosen target answers the parent comment.
        this.replyToId = parentCommentId;
    }

    /**
     * 设置回复目标,非必须调用
     *
     * @param currentId  选中目标 id，要么是父评论 id ，要么是选中二级评论的 id
     * @param targetName 回复目标名称(target id 所代表的评论的用户名)
     */
    public void setReplyTarget(String currentId, String targetName) {
        // Only valid in reply mode; a top-level-only instance throws here.
        if (StringUtils.isEmpty(parentCommentId)) {
            throw new RuntimeException("mFatherCommentId is null");
        }
        // Must run before updateHint, because the hint choice compares the new replyToId with the
        // parent.
        updateReplyToId(currentId);
        updateHint(targetName);

        view.showInput();
    }

    private void updateReplyToId(String currentId) {
        // A different target clears the draft; selecting the same id keeps it.
        if (!TextUtils.equals(currentId, replyToId)) {
            view.clearText();
        }
        replyToId = currentId;
    }

    private void updateHint(String targetName) {
        // Safe to dereference parentCommentId because setReplyTarget checked it first.
        if (parentCommentId.equals(replyToId)) {
            view.setHint(R.string.comment_hint);
        } else {
            view.setHint(ReplyHintBuilder.build(targetName));
        }
    }

    @Override
    public void send(String content) {
        // Blank text returns early, so the input stays open and isSticker keeps its previous
        // value.
        if (StringUtils.isBlank(content)) {
            ToastUtils.show(R.string.comment_content_empty);
            return;
        }

        // Cleared before the request starts, so a success from this send clears the text box.
        isSticker = false;

        if (StringUtils.isEmpty(parentCommentId)) {
            // A text send passes a null sticker key.
            addComment(content, null);
        } else {
            addReply(content, null);
        }

        // Only text sends close the input; sendSticker leaves it as it is.
        view.dismiss();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (!visible) {
            // Hiding restores the default hint and sets the target back to the parent, keeping the
            // text.
            view.setHint(R.string.comment_hint);
            replyToId = parentCommentId;
        }
    }

    @Override
    public void onDetach() {
    }

    private void addComment(final String content, final String stickerKey) {
        // After add returns the new id, getById(bookId, commentId) loads the full comment for
        // onCommentSent.
        ApiServices.getBookCommentApi()
                .add(content, bookId, stickerKey)
                .loadOnBackground()
                .flatMap(new Function() {
                    @Override
                    public Object apply(@NonNull Object response) throws Exception {
                        return fetchBookComment((CommentIdBean) response);
                    }

                    public SingleSource<BookCommentItemBean> fetchBookComment(@NonNull CommentIdBean commentIdBean) throws Exception {
                        return ApiServices.getBookCommentApi()
                                .getById(bookId, commentIdBean.commentId)
                                .loadOnBackground();
                    }
                })
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<BookCommentItemBean>(disposables) {
                    @Override
                    public void onLoadSuccess(@NonNull BookCommentItemBean commentBean) {
                        // The send is reported with the view's item id before the UI is updated.
                        UmengStatistics.getInstance().bookCommentSend(view.getItemId());
                        onSendSuccess();
                        onCommentSent(commentBean);
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                        handleError(e);
                    }
                });
    }

    /**
     * Special codes are checked before the generic mapping. 50001 runs the success UI but skips
     * onCommentSent and onReplySent because no item exists. 20034 posts a bind-phone event tagged
     * with the view's item id. Any other code is intercepted only when ErrorToaster reports it
     * handled it, and is otherwise left as it is.
     */
    private void handleError(@NonNull LoadException e) {
        // 50001 按发送成功处理
        if (e.getErrorCode() == 50001) {
            onSendSuccess();
            e.intercept();
            return;
        }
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

    private void addReply(String content, final String stickerKey) {
        // An empty target falls back to the parent, and the fallback is stored in the field for
        // later sends.
        replyToId = StringUtils.isEmpty(replyToId) ? parentCommentId : replyToId;
        ApiServices.getBookCommentApi()
                .add(content, bookId, replyToId, parentCommentId, stickerKey)
                .loadOnBackground()
                .flatMap(new Function() {
                    @Override
                    public Object apply(@NonNull Object response) throws Exception {
                        return fetchReply((CommentIdBean) response);
                    }

                    public SingleSource<CommentReplyItemBean> fetchReply(@NonNull CommentIdBean commentIdBean) throws Exception {
                        // The reply is fetched back with getById$Reply using both bookId and the
                        // returned commentId.
                        return ApiServices.getBookCommentApi()
                                .getById$Reply(bookId, commentIdBean.commentId)
                                .loadOnBackground();
                    }
                })
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<CommentReplyItemBean>(disposables) {
                    @Override
                    public void onLoadSuccess(@NonNull CommentReplyItemBean itemBean) {
                        UmengStatistics.getInstance().bookCommentSend(view.getItemId());
                        onSendSuccess();
                        onReplySent(itemBean);
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                        handleError(e);
                    }
                });
    }

    private void onSendSuccess() {
        // Sticker sends keep whatever text the user had typed; the toast shows in both cases.
        if (!isSticker) {
            view.clearText();
        }
        ToastUtils.show(R.string.comment_succeed);
    }

    /**
     * 发送贴纸
     *
     * @param stickerBean 需要发送的贴纸bean
     */
    @Override
    public void sendSticker(@org.jetbrains.annotations.NotNull StickerBean stickerBean) {
        isSticker = true;
        // The key is sent as a one-element JSON array string, so a key k becomes ["k"] in the
        // stickerKey field, with null content.
        String stickerUrl = JsonUtils.toJson(new String[]{stickerBean.getStickerKey()});
        // Uses the same mode choice as send, but skips the blank check and does not dismiss the
        // input.
        if (StringUtils.isEmpty(parentCommentId)) {
            addComment(null, stickerUrl);
        } else {
            addReply(null, stickerUrl);
        }
    }

    /**
     * No-op hook that receives the fully loaded comment.
     */
    protected void onCommentSent(@NonNull BookCommentItemBean commentBean) {

    }

    /**
     * No-op hook that receives the fully loaded reply.
     */
    protected void onReplySent(@NonNull CommentReplyItemBean replyBean) {

    }
}
