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

import io.reactivex.ai;
import io.reactivex.annotations.e;
import io.reactivex.c.c;
import io.reactivex.c.g;
import io.reactivex.c.h;

import java.util.List;

/**
 * Loads one comment and its replies, identified by comicId and commentId.
 */
public class CommentReplyPresenter extends BaseCommentReplyPresenter {

    private final String           comicId;
    private final String           commentId;
    private final CommentReplyView view;
    private       CommentRequest    replyPresenter;

    public CommentReplyPresenter(CommentReplyView view, String comicId, String commentId) {
        super(view);
        this.view = view;
        this.comicId = comicId;
        this.commentId = commentId;
    }

    @Override
    public boolean hasReplyPresenter() {
        return replyPresenter != null;
    }

    @Override
    public EditSubmitContact.Business getReplyPresenter() {
        return createReplyPresenter();
    }

    @Override
    protected ai<TopComment> loadTopComment(boolean isRefresh) {

        // The statistics call takes a JSON array of ids. It holds only this comment, so the first
        // list entry is its statistics.
        String[] ids = new String[] {commentId};
        ai<CommentItemBean> statistics = ApiServices.getCommentApi().getStatistcs(comicId, JsonUtils.toJson(ids))
                .setForceRefresh(isRefresh)
                .loadOnBackground()
                .h(new h<List<CommentItemBean>, CommentItemBean>() {

                    @Override
                    public CommentItemBean apply(@e List<CommentItemBean> list) throws Exception {
                        // An empty list makes get(0) throw.
                        return list.get(0);
                    }
                })
                .c(new CommentItemBean());
        ai<TopComment> topComment = ai.a(
                ApiServices.getCommentApi().getById(commentId).setForceRefresh(isRefresh).loadOnBackground(), statistics,
                new c<CommentItemBean, CommentItemBean, TopComment>() {

                    @Override
                    public TopComment apply(@e CommentItemBean bean, @e CommentItemBean beanCount) throws Exception {
                        // Counts come from the statistics call and override those in the comment
                        // body. Praise state comes from the local PraiseManager record.
                        bean.praiseCount = beanCount.praiseCount;
                        bean.isPraised = PraiseManager.getInstance().isChapterPraised(bean.commentId);
                        bean.replyCount = beanCount.replyCount;
                        return new TopComment(bean, "1");
                    }
                });
        return topComment;
    }

    @Override
    protected ai<CommentReplyListBean> loadReplies(boolean isRefresh, boolean fromCache) {
        return ApiServices.getCommentApi().replyList(comicId, commentId)
                .setForceRefresh(isRefresh)
                .a("cursor", getCursor(fromCache))
                .d();
    }

    @Override
    protected void doPraise() {
        // onPraise runs only if PraiseManager reports the praise was recorded. Otherwise the view
        // is left unchanged.
        if(PraiseManager.getInstance().praiseChapter(comicId, commentId)) {
            onPraise();
        }
    }

    @Override
    public void sendReply(String content, String stickers) {
        createReplyPresenter().sendReply(content, stickers);
    }

    /**
     * Created once and then reused. hasReplyPresenter reports false until the first sendReply or
     * getReplyPresenter call.
     */
    public CommentRequest createReplyPresenter() {
        if(replyPresenter != null) {
            return replyPresenter;
        }
        replyPresenter = new CommentRequest(getPageComposite(), view.getPresenter()) {

            @Override
            protected void onSubmitResult(CommentIdBean bean, boolean isSuccess) {
                super.onSubmitResult(bean, isSuccess);
                // The parent handles the result first. Failed submits, and pages with nothing
                // loaded, skip the local insert.
                if(!isSuccess) {
                    return;
                }
                if(CommentReplyPresenter.this.isPageDataEmpty()) {
                    return;
                }
                // Fetches the new reply by its id and inserts it on the main thread, so it appears
                // without a full reload.
                ApiServices.getCommentApi().getById$Reply(bean.commentId).loadOnBackground()
                        .a(RxSchedulers.<CommentReplyItemBean> mainThread())
                        .e(new g<CommentReplyItemBean>() {
                            @Override
                            public void accept(@e CommentReplyItemBean replyItem) throws Exception {
                                CommentReplyPresenter.this.addReply(replyItem);
                            }
                        });
            }
        }.withIds(comicId, commentId);
        return replyPresenter;
    }
}
