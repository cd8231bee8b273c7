/*
 * Loads a comment's replies together with the top comment they belong to, and shows both as one
 * list headed by that comment. Subclasses supply the two load sources and the praise action. On a
 * network load getPageDataSrc zips both sources and stores the top comment in a field; a cache
 * load fetches replies only and keeps whatever top comment was stored before. onPageDataUpdated
 * keeps the reply list and redraws, while addReply and onPraise change the stored comment and list
 * in place and redraw without reloading.
 */
package com.ralrodex.cm.business.page.comment3;

import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseCommentReplyPresenter extends AbsPagePresenter<CommentReplyListBean> implements EditSubmitContact.BusinessSupplier {
    private CommentReplyView view;
    /**
     * Reply list from the last loaded page; addReply inserts into this same list object.
     */
    private List<CommentReplyItemBean>       replies;
    /**
     * Set only by the zip combiner, so it stays null until a network load has completed.
     */
    private TopComment        topComment;

    public BaseCommentReplyPresenter(CommentReplyView view) {
        super(view);
        this.view = view;
    }

    @Override
    @NotNull
    protected Single<? extends CommentReplyListBean> getPageDataSrc(boolean isRefresh, boolean fromCache) {
        // Cache reads skip the top-comment request, so topComment keeps its earlier value, which
        // is null if no network load has finished yet.
        if(fromCache) {
            return loadReplies(isRefresh, fromCache);
        }
        return Single.zip(loadReplies(isRefresh, fromCache), loadTopComment(isRefresh),
                new BiFunction<CommentReplyListBean, TopComment, CommentReplyListBean>() {

                    @Override
                    public CommentReplyListBean apply(@NonNull CommentReplyListBean bean, @NonNull TopComment topComment)
                            throws Exception {
                        // The combined result is only the reply page; the top comment reaches the
                        // presenter through this field instead.
                        BaseCommentReplyPresenter.this.topComment = topComment;
                        return bean;
                    }
                });
    }

    /**
     * Called only on non-cache loads, from the zip below.
     */
    protected abstract Single<TopComment> loadTopComment(boolean isRefresh);
    protected abstract Single<CommentReplyListBean> loadReplies(boolean isRefresh, boolean fromCache);

    @Override
    protected void onPageDataUpdated(@NonNull CommentReplyListBean bean, boolean isRefresh, boolean fromCache) {
        replies = bean.gList();
        showTopAndReplies();
    }

    private void showTopAndReplies() {
        // The top comment goes first, followed by the replies in list order.
        ArrayList arrayList = new ArrayList();
        arrayList.add(topComment);
        arrayList.addAll(replies);
        view.updatePraise(topComment.isPraised, topComment.praiseCount);
        view.showReplies(arrayList);
    }

    @Override
    public boolean isPageDataEmpty() {
        // The page counts as empty only when the base data is empty and no top comment is loaded,
        // so a top comment with no replies still shows.
        return super.isPageDataEmpty() && topComment == null;
    }

    @Override
    protected void processError(@NonNull LoadException error) {
        // 不做错误提示
    }

    // Praises the top comment unless it is already praised
    public void praise() {
        // Does nothing before a load or when already praised, so repeated taps send no further
        // request.
        if(topComment != null && !topComment.isPraised) {
            doPraise();
            return;
        }
    }

    public abstract void sendReply(String replyToId, String name);

    protected void addReply(CommentReplyItemBean itemBean) {
        // Before anything has loaded, topComment or replies may be missing, so nothing is
        // inserted.
        if(isPageDataEmpty()) {
            return;
        }
        // The reply count is raised locally, and the new reply goes in at index 0, directly under
        // the top comment.
        topComment.replyCount ++;
        replies.add(0, itemBean);
        showTopAndReplies();
    }

    protected abstract void doPraise();

    /**
     * Subclasses call this after a praise succeeds; it adds one to the local count and refreshes
     * the praise display without a reload.
     */
    protected void onPraise() {
        topComment.isPraised = true;
        topComment.praiseCount ++;
        view.updatePraise(topComment.isPraised, topComment.praiseCount);
        view.showPraiseDone();
    }


}
