/*
 * Reply page for one comment of one comic, identified by comicId and commentId. The top comment is
 * built from two parallel requests, the comment body and its statistics, and its praise state is
 * read from PraiseManager. Replies come from a cursor-paged list request. Praising goes through
 * PraiseManager and then the base onPraise. Replies are sent through a lazily created
 * CommentRequest, which, after a reply is sent, fetches that reply by id and inserts it at the top
 * of the list.
 */
package com.ralrodex.cm.business.page.comment3;

import com.ralrodex.cm.business.comment.CommentRequest;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.data.PraiseManager;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentReplyListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;

public class CommentReplyPresenter extends BaseCommentReplyPresenter {

    private final String           comicId;
    private final String           commentId;
    private final CommentReplyView view;
    /**
     * Stays null until createReplyPresenter first runs; isSupported reads this field.
     */
    private       CommentRequest    replyPresenter;

    public CommentReplyPresenter(CommentReplyView view, String comicId, String commentId) {
        super(view);
        this.view = view;
        this.comicId = comicId;
        this.commentId = commentId;
    }

    @Override
    public boolean isSupported() {
        return replyPresenter != null;
    }

    @Override
    public EditSubmitContact.Business getBusiness() {
        return createReplyPresenter();
    }

    @Override
    protected Single<TopComment> loadTopComment(boolean isRefresh) {

        // The statistics API takes a JSON array of ids; only this comment's id is sent, so the
        // first element of the answer is used.
        String[] ids = new String[] {commentId};
        // Sentinel object: the combiner compares by identity to tell a failed statistics call from
        // a real result.
        final CommentItemBean noStatistics = new CommentItemBean();
        Single<CommentItemBean> statistics = ApiServices.getCommentApi().getStatistcs(comicId, JsonUtils.toJson(ids))
                .setForceRefresh(isRefresh)
                .loadOnBackground()
                .map(new Function<List<CommentItemBean>, CommentItemBean>() {

                    @Override
                    public CommentItemBean apply(@NonNull List<CommentItemBean> list) throws Exception {
                        // An empty list throws here, and onErrorReturnItem below turns that into
                        // the sentinel as well.
                        return list.get(0);
                    }
                })
                .onErrorReturnItem(noStatistics);
        // The comment body request has no fallback, so if it fails the top-comment load fails, and
        // through the base zip so does the page load.
        Single<TopComment> topComment = Single.zip(
                ApiServices.getCommentApi().getById(commentId).setForceRefresh(isRefresh).loadOnBackground(), statistics,
                new BiFunction<CommentItemBean, CommentItemBean, TopComment>() {

                    @Override
                    public TopComment apply(@NonNull CommentItemBean bean, @NonNull CommentItemBean beanCount) throws Exception {
                        // Counts come from the statistics call and override those in the comment
                        // body, unless the statistics call failed. Praise state comes from the local
                        // PraiseManager record.
                        if(beanCount != noStatistics) {
                            bean.praiseCount = beanCount.praiseCount;
                            bean.replyCount = beanCount.replyCount;
                        }
                        bean.isPraised = PraiseManager.getInstance().isChapterPraised(bean.commentId);
                        return new TopComment(bean, "1");
                    }
                });
        return topComment;
    }

    @Override
    protected Single<CommentReplyListBean> loadReplies(boolean isRefresh, boolean fromCache) {
        // getCursor picks the paging cursor based on whether this is a cache load.
        return ApiServices.getCommentApi().replyList(comicId, commentId)
                .setForceRefresh(isRefresh)
                .addParam("cursor", getCursor(fromCache))
                .loadOnBackground();
    }

    @Override
    protected void doPraise() {
        // onPraise runs only when praiseChapter returns true; otherwise the local count and view
        // stay unchanged.
        if(PraiseManager.getInstance().praiseChapter(comicId, commentId)) {
            onPraise();
        }
    }

    @Override
    public void sendReply(String replyToId, String name) {
        // Sending only sets the reply target on the request helper; creating the helper also makes
        // isSupported return true.
        createReplyPresenter().setReplyTarget(replyToId, name);
    }

    /**
     * Created once and then reused. isSupported reports false until the first sendReply or
     * getBusiness call.
     */
    public CommentRequest createReplyPresenter() {
        if(replyPresenter != null) {
            return replyPresenter;
        }
        // The helper is bound to this page's comic and comment through setTarget, and uses the
        // view's edit presenter.
        replyPresenter = new CommentRequest(getPageComposite(), view.getPresenter()) {

            @Override
            protected void onCommentSent(CommentIdBean bean, boolean isReply) {
                super.onCommentSent(bean, isReply);
                // The parent handles the result first. Top-level comments, and pages with nothing
                // loaded, skip the local insert.
                if(!isReply) {
                    return;
                }
                if(CommentReplyPresenter.this.isPageDataEmpty()) {
                    return;
                }
                // Only the new id is taken from the response. The full reply item is fetched by
                // that id and delivered on the main thread, because addReply changes the list and
                // the view.
                ApiServices.getCommentApi().getById$Reply(bean.commentId).loadOnBackground()
                        .observeOn(RxSchedulers.<CommentReplyItemBean> mainThread())
                        .subscribe(new Consumer<CommentReplyItemBean>() {
                            @Override
                            public void accept(@NonNull CommentReplyItemBean replyItem) throws Exception {
                                CommentReplyPresenter.this.addReply(replyItem);
                            }
                        });
            }
        }.setTarget(comicId, commentId);
        return replyPresenter;
    }
}
