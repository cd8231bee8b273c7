/*
 * The article, praise and comment requests run together through Single.zip, so the page shows
 * nothing until all three succeed, and any one failure fails the whole load. The first item of the
 * built list is the article, which onLoadSuccess reads back to seed praiseCount and praised;
 * praise() then updates those two fields locally. Sending a comment goes through an
 * ArticleCommentBusiness made on first use, and each sent comment reloads the page as a pull.
 */
package com.ralrodex.cm.business.page.news.article;

import com.ralrodex.cm.business.comment.ArticleCommentBusiness;
import com.ralrodex.cm.business.comment.contract.CommentContract;
import com.ralrodex.cm.data.PraiseManager;
import com.ralrodex.cm.data.api.CommentRepository;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ArticleDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.EmptyBean;
import com.teltaza.ebk.provider.api.bean.comic.PraiseCommentBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads an article (by its key), its praises and its comments (by its id) into one list: the article, the
 * praises, the comments' heading, then the comments or an empty item. Praises the article and sends comments.
 */
public class ArticleDetailPresenter extends BasePresenter implements CommentContract.Presenter {

    private final ArticleDetailView view;
    private final String articleId;
    private final String articleKey;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ArticleCommentBusiness commentBusiness;
    private ArticleDetailBean article;
    /**
     * The server count from the last load plus any local praise since then; the next refresh
     * resets it to the server's value.
     */
    private int praiseCount;
    private boolean praised;

    public ArticleDetailPresenter(ArticleDetailView view, String articleId, String articleKey) {
        this.view = view;
        this.articleId = articleId;
        this.articleKey = articleKey;
    }

    @Override
    public void refresh(final boolean isPull) {
        // The full loading view is shown only for non-pull loads; pulls show progress in the
        // header.
        if (!isPull) {
            view.showLoading();
        }
        // The article is fetched by its key, while the praises and comments are fetched by
        // articleId.
        Single<ArticleDetailBean> detailSource = ApiServices.getArticleApi().detail(articleKey).setForceRefresh(isPull).toSingle();
        Single<PraiseCommentBean> praises = ApiServices.getArticleApi().praiseList(articleId).setForceRefresh(isPull).toSingle();
        // Comments go through CommentRepository's mergeStatistics and then applyPraisedState, both
        // given isPull, before they are zipped.
        Single<CommentListBean> comments = CommentRepository.newsComments2(articleId).setForceRefresh(isPull).toSingle()
                .flatMap(CommentRepository.mergeStatistics(isPull))
                .map(CommentRepository.applyPraisedState(isPull));
        Single.zip(detailSource, praises, comments, (detail, praiseList, commentList) -> {
            ArrayList<Object> items = new ArrayList<>();
            items.add(detail);
            items.add(praiseList);
            // The list has a fixed layout: index 0 is the article, 1 the praises, 2 this heading,
            // and 3 onward the comments. For example, five comments make 8 items, and no comments
            // make 4, with the EmptyBean last.
            items.add(new BaseBean());
            if (CollectionUtils.isEmpty(commentList.gList())) {
                items.add(new EmptyBean());
            } else {
                items.addAll(commentList.gList());
            }
            return items;
        }).observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<ArrayList<Object>>(disposables) {
                    @Override
                    public void onLoadSuccess(ArrayList<Object> items) {
                        // This relies on index 0 holding the article, as the zip function builds
                        // it.
                        ArticleDetailBean detail = (ArticleDetailBean) items.get(0);
                        praiseCount = detail.praiseCount;
                        // Either source is enough. For example, the server says false but
                        // PraiseManager recorded a praise, and the button still shows as praised.
                        praised = detail.isPraised || PraiseManager.getInstance().isArticlePraised(articleId);
                        article = detail;
                        view.hideLoading();
                        view.setHeaderState(PullToRefreshLayout.SUCCEED);
                        view.showArticle(article);
                        view.showItems(items);
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        view.hideLoading();
                        view.setHeaderState(PullToRefreshLayout.FAIL);
                        if (!isPull) {
                            view.showError();
                        }
                        e.intercept();
                    }
                });
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public boolean isPraised() {
        return praised;
    }

    /**
     * Praises the article once; a logged-out user is sent to log in and nothing changes.
     */
    public void praise() {
        // A logged-out user is sent to log in before any praise state is checked.
        if (!LoginUtils.isLoggedIn()) {
            view.openLogin();
            return;
        }
        // The count moves only when the article is not yet praised and PraiseManager accepts; for
        // example, 12 becomes 13, and a second tap changes nothing.
        if (praised || !PraiseManager.getInstance().praiseArticle(articleId)) {
            return;
        }
        praised = true;
        praiseCount++;
        view.onPraised(praiseCount);
    }

    /**
     * Sends a comment on the article from the page's input; once sent, the list is loaded again with it.
     */
    @Override
    public void sendComment(String content) {
        // Made once and reused; the comment input is read from the view at the first send.
        if (commentBusiness == null) {
            commentBusiness = new ArticleCommentBusiness(disposables, view.getCommentInput(), articleId) {
                @Override
                protected void onCommentSent(CommentIdBean commentBean) {
                    UmengStatistics.getInstance().article_sendComment(view.getArticleTitle(), "comment");
                    view.syncCommentText();
                    // Reloaded as a pull: the data is fetched fresh, no loading view appears, and
                    // a failure shows no error view.
                    refresh(true);
                }
            };
        }
        commentBusiness.send(content);
    }

    @Override
    public void destroy() {
        // clear() disposes the running requests but leaves the container usable, unlike dispose().
        disposables.clear();
    }
}
