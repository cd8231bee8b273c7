/*
 * Loads a comic's comments page by page for one sort type, keeps the delivered page in a local
 * list, and pushes that list to the view. getPageDataSrc builds the request from the cursor and
 * the force-refresh flag, then merges statistics into the result. getCommentRequest creates a
 * single CommentRequest bound to the comic. Its send callback drives prependComment, and the same
 * request is what getBusiness hands to EditSubmitContact.
 */
package com.ralrodex.cm.business.page.comment2;

import com.ralrodex.cm.business.comment.CommentRequest;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.data.api.CommentSortRepository;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

public class CommentListPresenter extends AbsPagePresenter<CommentListBean>
        implements EditSubmitContact.BusinessSupplier {
    private final CommentListView view;
    private final String comicId;
    private final int commentType;

    /**
     * The list the view displays; it is refilled on each page update and grows at the front when a
     * comment is posted.
     */
    private ArrayList<CommentItemBean> comments = new ArrayList<>();

    @Override
    public EditSubmitContact.Business getBusiness() {
        return getCommentRequest();
    }

    public CommentListPresenter(@NonNull CommentListView view, String comicId, int commentType) {
        super(view);
        this.view = view;
        this.comicId = comicId;
        this.commentType = commentType;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends CommentListBean> getPageDataSrc(boolean forceUpdate, boolean isRefresh) {
        // The statistics merge runs with flatMap after the list arrives and gets the same
        // forceUpdate flag as the list request.
        return CommentSortRepository.getCommentsBySort(commentType, comicId)
                .setForceRefresh(forceUpdate)
                .addParam("cursor", getCursor(isRefresh))
                .toSingle()
                .flatMap(CommentSortRepository.mergeStatistics(comicId, forceUpdate));
    }

    @Override
    protected void onPageDataUpdated(@NonNull CommentListBean data, boolean isMax, boolean isForceUpdated) {
        // Clearing first makes the local list mirror exactly the latest data delivered, rather
        // than accumulating across updates.
        comments.clear();
        comments.addAll(data.gList());
        stopLoading();
    }

    private void stopLoading() {
        view.showComments(comments);
    }


    /**
     * Acts only for commentType 1 and only when the view is not busy. If no page data exists yet
     * it reloads the whole page instead of fetching the single comment.
     */
    private void prependComment(String commentId) {
        if (commentType == 1
                && !view.isBusy()) {
            if (isPageDataEmpty()) {
                loadPageData(true);
                return;
            }

            // The fetched comment is observed on the main thread because it is inserted into the
            // same list the view shows.
            add(ApiServices.getCommentApi().getById(commentId)
                    .toSingle()
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<CommentItemBean>() {
                        @Override
                        public void accept(@NonNull CommentItemBean item) throws Exception {
                            comments.add(0, item);

                            stopLoading();
                        }
                    }));
        }
    }

    private CommentRequest commentRequest;

    public CommentRequest getCommentRequest() {
        // Created once and reused. isSupported reports whether it has been created yet.
        if (commentRequest != null) {
            return commentRequest;
        }
        // view.getEditView() is read here on the first call, so the edit view must already be
        // available by then.
        commentRequest = new CommentRequest(getPageComposite(), view.getEditView()) {
            @Override
            protected void onCommentSent(CommentIdBean result, boolean isReply) {
                super.onCommentSent(result, isReply);

                // Replies leave the list unchanged; only a new comment is prepended.
                if (isReply) {
                    return;
                }
                prependComment(result.commentId);
            }
        }.setTargetId(comicId);
        return commentRequest;
    }

    @Override
    public boolean isSupported() {
        return commentRequest != null;
    }
}
