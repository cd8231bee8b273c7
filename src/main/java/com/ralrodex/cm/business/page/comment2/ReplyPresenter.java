/*
 * Controls one reply row under a comment: it binds the reply with first and last flags taken from
 * its place in the section, and it handles replying to this reply. The parent comment comes from
 * SectionList.getRowArgs and getSectionData. Without a SectionList, or when the section data is
 * not a CommentItemBean, the parent is null and reply handling stops. submitReply targets the
 * CommentRequest at this reply, with the parent as root, and subscribes once. A matching event
 * fetches the new reply, puts it first among the parent's replies and refreshes the list.
 */
package com.ralrodex.cm.business.page.comment2;

import android.text.TextUtils;

import com.ralrodex.cm.business.comment.CommentEvent;
import com.ralrodex.cm.business.comment.CommentRequest;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.teltaza.base.data.base.SectionList;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class ReplyPresenter
        extends ListDataController<CommentReplyItemBean> {

    private CommentReplyViewHolder view;

    private io.reactivex.disposables.Disposable subscription;

    private EditSubmitContact.BusinessSupplier<? extends CommentRequest> praiseRequest;

    public ReplyPresenter(CommentReplyViewHolder view, EditSubmitContact.BusinessSupplier<? extends CommentRequest> praiseRequest) {
        super(view);
        this.view = view;
        this.praiseRequest = praiseRequest;
    }

    @Override
    public void dispatchData(boolean pageRebind, boolean itemChanged, boolean dataChanged) {
        // The event subscription is dropped only when the bound data changed, so a recycled row
        // stops listening for the old reply.
        if (dataChanged && RxUtils.disposeIfActive(subscription)) {
            subscription = null;
        }
        // Without a SectionList the position in the section is unknown, so both flags are passed
        // as false.
        if (!(getList() instanceof SectionList)) {
            // 更新数据
            view.bindData(getData(), false, false);
            return;
        }
        int position = getViewType();
        int rowIn[] = ((SectionList) getList()).getRowArgs(position);
        // rowIn[1] is the offset within the section and rowIn[2] the row count. First means offset
        // 1, not 0, so with a row count of 4, offsets 1 and 3 are first and last.
        int offset = rowIn[1];
        int rowCount = rowIn[2];
        view.bindData(getData(), offset == 1, offset == rowCount - 1);
    }

    public void submitReply() {
        final CommentItemBean item = getParentComment();
        if (item == null) {
            return;
        }

        final CommentRequest request = praiseRequest.getBusiness();
        // The reply-to target is this reply and its author, while the root id is the parent
        // comment's.
        request.setReplyTarget(getData().commentId, getData().userName, item.commentId);

        // Only one event subscription is kept while active, even though the target above is reset
        // on each call.
        if (!RxUtils.isDisposedOrNull(subscription)) {
            return;
        }
        subscription = request.getCommentEvents()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<CommentEvent>() {
                    @Override
                    public void accept(@NonNull CommentEvent event) throws Exception {
                        // Only events that answer this particular reply are handled.
                        if (!TextUtils.equals(event.replyToId, getData().commentId)) {
                            return;
                        }

                        // The parent is looked up again because the row may have been rebound
                        // since submitReply ran.
                        final CommentItemBean item = getParentComment();
                        if (item == null) {
                            return;
                        }

                        String replyId = event.commentId;
                        fetchReply(replyId)
                                .toSingle()
                                .observeOn(RxSchedulers.mainThread())
                                .subscribe(new LoadSingleObserver<CommentReplyItemBean>() {
                                    @Override
                                    public void onLoadSuccess(CommentReplyItemBean data) {
                                        item.replyCount++;
                                        // The new reply is inserted at the top of the parent's
                                        // replies, not right after the reply it answers.
                                        item.replys.add(0, data);

                                        if (getList() instanceof SectionList) {
                                            ((SectionList) getList()).updateSize();
                                        }
                                        notifyAdapterChanged();
                                    }

                                    @Override
                                    public void onLoadFailed(LoadException e) {
                                        e.intercept();
                                    }
                                });
                    }
                });
    }

    protected DataSourceBuilder<CommentReplyItemBean> fetchReply(String replyId) {
        return ApiServices.getCommentApi().getById$Reply(replyId);
    }

    /**
     * Maps the row to its section through getRowArgs and returns that section's data if it is a
     * CommentItemBean; otherwise, or when the list is not a SectionList, it returns null.
     */
    private CommentItemBean getParentComment() {
        if (!(getList() instanceof SectionList)) {
            return null;
        }
        SectionList sectionList = (SectionList) getList();
        int position = getViewType();
        int rowIn[] = sectionList.getRowArgs(position);
        Object data = sectionList.getSectionData(rowIn[0]);
        return data instanceof CommentItemBean ? (CommentItemBean) data : null;
    }

    public String getSourceType() {
        return "1";
    }
}
