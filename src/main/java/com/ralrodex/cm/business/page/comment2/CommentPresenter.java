/*
 * Controls one top-level comment row: it binds the comment, handles praising it, and reacts when a
 * reply is posted to it. submitReply points the CommentRequest at this comment and subscribes to
 * its events once. A matching event either loads the first page of replies, when none are held, or
 * fetches just the new reply and puts it first. Either path recomputes the SectionList size and
 * notifies the adapter. dispatchData disposes the subscription when the bound data changes, so a
 * rebound row stops reacting for the previous comment.
 */
package com.ralrodex.cm.business.page.comment2;

import android.text.TextUtils;

import com.ralrodex.cm.business.comment.CommentEvent;
import com.ralrodex.cm.business.comment.CommentRequest;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.data.PraiseManager;
import com.teltaza.base.data.base.SectionList;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class CommentPresenter
        extends ListDataController<CommentItemBean> {

    protected final CommentViewHolder view;
    /**
     * Used for its page composite, which ties the first-page reply load to the parent page.
     */
    private final AbsPagePresenter parentLoader;

    /**
     * Event subscription for replies; while it is active, submitReply does not subscribe again.
     */
    private io.reactivex.disposables.Disposable subscription;
    /**
     * Supplies the CommentRequest that submitReply aims at this comment.
     */
    private EditSubmitContact.BusinessSupplier<? extends CommentRequest> praiseRequest;

    protected String comicId;

    public CommentPresenter(CommentViewHolder view, AbsPagePresenter parentLoader,
                            EditSubmitContact.BusinessSupplier<? extends CommentRequest> praiseRequest) {
        super(view);
        this.view = view;
        this.parentLoader = parentLoader;
        this.praiseRequest = praiseRequest;
    }

    public CommentPresenter withComicId(String comicId) {
        this.comicId = comicId;
        return this;
    }

    @Override
    public void dispatchData(boolean pageRebind, boolean itemChanged, boolean dataChanged) {
        // The subscription is cleared only when the data changed, so rebinding the same comment
        // keeps listening.
        if (dataChanged && RxUtils.disposeIfActive(subscription)) {
            subscription = null;
        }
        view.bind(getData());
    }

    /**
     * Returns early if the item is already praised. Otherwise it asks isPraised, and only on true
     * does it mark the item praised, raise the count by one (4 becomes 5), redraw the praise and
     * refresh the row.
     */
    public void praise() {
        CommentItemBean item = getData();
        if (item.isPraised) {
            return;
        }
        String id = item.commentId;
        if (isPraised(comicId, id)) {
            item.isPraised = true;
            item.praiseCount++;

            view.refreshPraise();
            refresh();
        }
    }

    /**
     * Overridable hook; the result comes from PraiseManager.praiseChapter given the comic id and
     * the comment id.
     */
    protected boolean isPraised(String cId, String commentId) {
        return PraiseManager.getInstance()
                .praiseChapter(cId, commentId);
    }

    public void submitReply() {
        final CommentRequest request = praiseRequest.getBusiness();
        request.setTargetId(comicId);
        // A top-level comment is both the reply-to target and the root, so its id is passed twice.
        request.setReplyTarget(getData().commentId, getData().userName, getData().commentId);

        // The target above is updated on every call, but only one event subscription exists while
        // it is active, which prevents duplicate handlers.
        if (!RxUtils.isDisposedOrNull(subscription)) {
            return;
        }
        subscription = request.getCommentEvents()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<CommentEvent>() {
                    @Override
                    public void accept(@NonNull CommentEvent event) throws Exception {
                        // The data is read when the event fires, so it refers to whatever comment
                        // the row holds at that moment.
                        final CommentItemBean item = getData();

                        // The request can emit events for replies to other comments; only those
                        // that answer this comment are handled here.
                        if (!TextUtils.equals(event.replyToId, item.commentId)) {
                            return;
                        }

                        // No replies loaded yet: fetch the first page; otherwise prepend the new reply
                        if (CollectionUtils.isEmpty(getData().replys)) {
                            // Force refresh makes the fetched first page include the reply that
                            // was just posted rather than a cached copy.
                            fetchReplyList(comicId, item.commentId)
                                    .setForceRefresh(true)
                                    .toSingle()
                                    .observeOn(RxSchedulers.mainThread())
                                    .subscribe(new LoadSingleObserver<CommentReplyListBean>(parentLoader.getPageComposite()) {
                                        @Override
                                        public void onLoadSuccess(CommentReplyListBean data) {
                                            // The count goes up by one for the new reply; the
                                            // replies are then replaced by the fetched page, and
                                            // its cursor is kept so later pages continue after it.
                                            item.replyCount++;
                                            //noinspection unchecked
                                            item.replys = data.gList();
                                            // Clearing the first-page flag makes
                                            // ReplyListPresenter append later pages instead of
                                            // replacing them.
                                            item.mIsFirstPage = false;
                                            item.mReplyCursor = data.gNextCursor();

                                            // The SectionList row count depends on the replies, so
                                            // its size is recomputed before the adapter is told.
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

                        } else {
                            String replyId = event.commentId;
                            fetchReply(replyId)
                                    .toSingle()
                                    .observeOn(RxSchedulers.mainThread())
                                    .subscribe(new LoadSingleObserver<CommentReplyItemBean>() {
                                        @Override
                                        public void onLoadSuccess(CommentReplyItemBean data) {
                                            item.replyCount++;
                                            // Index 0 places the newly posted reply ahead of the
                                            // replies already loaded.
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
                    }
                });
    }

    /**
     * Overridable source for a comment's reply pages; fetchReply below fetches one reply by id.
     */
    protected DataSourceBuilder<CommentReplyListBean> fetchReplyList(String comicId, String commentId) {
        return ApiServices.getCommentApi().replyList(comicId, commentId);
    }

    protected DataSourceBuilder<CommentReplyItemBean> fetchReply(String replyId) {
        return ApiServices.getCommentApi().getById$Reply(replyId);
    }

    public String getSourceType() {
        return "1";
    }
}
