/*
 * Builds the periodical comment page: an article detail section, then up to three hot comments,
 * then the regular comment list. The first load zips the article request with the hot-plus-list
 * request and stores the article and hot comments in fields along the way. Later pages fetch only
 * the regular list by cursor. Every comment list passes through mergeStatistics, which adds reply
 * and praise counts and local praise state. onPageDataUpdated then stores the list, and renderPage
 * flattens everything into one row list for the view. A lazily built PeriodicalCommentRequest
 * posts comments and reloads the page when needed.
 */
package com.ralrodex.cm.business.page.periodical;

import android.support.annotation.NonNull;

import com.ralrodex.cm.business.comment.PeriodicalCommentRequest;
import com.ralrodex.cm.business.comment.EditSubmitContact;
import com.ralrodex.cm.data.ListPairer;
import com.ralrodex.cm.data.PraiseManager;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.business.page.topics.TextData;
import com.ralrodex.fk3.adapter.LayoutItem;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CommentIdBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;
import com.teltaza.ebk.provider.api.bean.comic.CommentListBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDeTitleBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailItemBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailListBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailPicBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailProductBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailTextBean;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailVideoBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class CommentListPresenter extends AbsPagePresenter<CommentListBean> implements EditSubmitContact.BusinessSupplier {

    private final CommentView view;
    private final String bookId;
    private PeriodicalCommentRequest loader;

    /**
     * Hot comments from the latest first-page load, set inside the zip in loadHotComments; used
     * both to strip duplicates from the regular list and as their own section in renderPage.
     */
    private CommentListBean hotComments;
    /**
     * Regular comments last handed to onPageDataUpdated, with hot entries already removed.
     */
    private CommentListBean comments;
    /**
     * Article detail set in the zip in getPageDataSrc; renderPage reads it without a null check,
     * so a first-page load must have succeeded before any render, cursor pages included.
     */
    private RecDetailListBean recDetail;

    public CommentListPresenter(CommentView view, String bookId) {
        super(view);
        this.view = view;
        this.bookId = bookId;
    }

    @Override
    protected Single<? extends CommentListBean> getPageDataSrc(boolean dataChanged, boolean noMore) {
        // Cursor pages fetch only the regular list; the article and hot comments kept from the
        // first load are reused by renderPage.
        if (noMore) {
            return ApiServices.getPeriodicalCommentApi().list(bookId)
                    .setForceUpdate(dataChanged)
                    .addReqParam("cursor", getCursor(true))
                    .build()
                    .flatMap(mergeStatistics());
        }
        // First page: both requests run together, and the zip keeps the article in recDetail while
        // passing only the comment list on as page data. Only loadHotComments has an error
        // fallback, so a failed article request fails the whole Single.
        return loadRecDetail(dataChanged)
                .zipWith(loadHotComments(dataChanged), new BiFunction<RecDetailListBean, CommentListBean, CommentListBean>() {
                    @Override
                    public CommentListBean apply(RecDetailListBean recDetailListBean, CommentListBean commentListBean) throws Exception {
                        recDetail = recDetailListBean;
                        return commentListBean;
                    }
                });
    }

    /**
     * Fetches the top three hot comments and the first regular page, each enriched by
     * mergeStatistics, then removes hot entries from the regular list so no comment appears twice.
     */
    private Single<CommentListBean> loadHotComments(boolean dataChanged) {
        Single<CommentListBean> hotSingle = ApiServices.getPeriodicalCommentApi()
                .hot(bookId).addReqParam("count", "3")
                .setForceUpdate(dataChanged).build().flatMap(mergeStatistics());
        return ApiServices.getPeriodicalCommentApi().list(bookId)
                .setForceUpdate(dataChanged).build().flatMap(mergeStatistics())
                .zipWith(hotSingle, new BiFunction<CommentListBean, CommentListBean, CommentListBean>() {
                    @Override
                    public CommentListBean apply(CommentListBean commentList,
                                                 CommentListBean hotList) throws Exception {
                        hotComments = hotList;
                        // removeAll compares with CommentItemBean.equals and edits the regular
                        // list in place, so an entry is dropped only when it compares equal to a
                        // hot one.
                        commentList.gList().removeAll(hotList.gList());
                        return commentList;
                    }
                })
                .onErrorReturnItem(new CommentListBean());
    }

    @NonNull
    private Function<CommentListBean, SingleSource<? extends CommentListBean>> mergeStatistics() {
        return new Function<CommentListBean, SingleSource<? extends CommentListBean>>() {
            @Override
            public SingleSource<? extends CommentListBean> apply(final CommentListBean comments) throws Exception {
                String ids = JsonUtils.toJson(comments.gList());
                // An empty serialized list skips both the statistics call and attachPraise, so the
                // bean passes through exactly as received.
                if (StringUtils.isEmpty(ids)) {
                    return Single.just(comments);
                }
                return ApiServices.getPeriodicalCommentApi().getStatistcs(bookId, ids).build()
                        .onErrorReturnItem(new ArrayList<CommentItemBean>())
                        .zipWith(Single.just(comments),
                                new BiFunction<List<CommentItemBean>, CommentListBean, CommentListBean>() {
                                    @Override
                                    public CommentListBean apply(List<CommentItemBean> statisticsList,
                                                                 CommentListBean dest) throws Exception {
                                        // Pairs match on getId() equality, and for each pair
                                        // ListPairer reports, only replyCount and praiseCount are
                                        // copied from the statistics item. Example: comment id 7
                                        // with praiseCount 0, paired with statistics id 7 with
                                        // praiseCount 12, ends with 12.
                                        ListPairer.matchLists(dest.gList(),
                                                statisticsList, new ListPairer.PairCallback() {
                                                    @Override
                                                    public boolean isMatch(Object itemA, Object itemB) {
                                                        return isSameComment((CommentItemBean) itemA,
                                                                (CommentItemBean) itemB);
                                                    }

                                                    @Override
                                                    public void onMatch(Object itemA, Object itemB) {
                                                        copyCounts((CommentItemBean) itemA, (CommentItemBean) itemB);
                                                    }

                                                    public boolean isSameComment(CommentItemBean comment, CommentItemBean statistics) {
                                                        return comment.getId().equals(statistics.getId());
                                                    }

                                                    public void copyCounts(CommentItemBean dest, CommentItemBean src) {
                                                        dest.replyCount = src.replyCount;
                                                        dest.praiseCount = src.praiseCount;
                                                    }
                                                });
                                        return attachPraise(dest);
                                    }
                                });
            }
        };
    }

    /**
     * Overwrites each comment's isPraised with the locally recorded praise state, keyed by
     * commentId, and returns the same mutated list.
     */
    private CommentListBean attachPraise(CommentListBean commentList) {
        for (CommentItemBean bean : commentList.gList()) {
            bean.isPraised = PraiseManager.getInstance().isPeriodicalPraised(bean.commentId);
        }
        return commentList;
    }

    /**
     * Loads the article detail, turns each generic item into a typed row by its type code, and
     * puts a title row first when the article has a title.
     */
    private Single<RecDetailListBean> loadRecDetail(boolean dataChanged) {
        return ApiServices.getHotspotApi().periodical(bookId)
                .setForceRefresh(dataChanged).toSingle()
                .map(new Function<RecDetailListBean, RecDetailListBean>() {
                    @Override
                    public RecDetailListBean apply(RecDetailListBean recDetail) throws Exception {
                        ArrayList<RecDetailItemBean> details = recDetail.details;
                        // set swaps an element without a structural change, so the for-each
                        // iterator stays valid; indexOf finds the position by equality. Items
                        // whose type is not 1 to 4 stay plain RecDetailItemBean.
                        for (RecDetailItemBean bean : details) {
                            switch (bean.type) {
                                case 1:
                                    details.set(details.indexOf(bean), new RecDetailTextBean(bean));
                                    break;
                                case 2:
                                    details.set(details.indexOf(bean), new RecDetailVideoBean(bean));
                                    break;
                                case 3:
                                    details.set(details.indexOf(bean), new RecDetailProductBean(bean));
                                    break;
                                case 4:
                                    details.set(details.indexOf(bean), new RecDetailPicBean(bean));
                                    break;
                            }
                        }
                        // The title row is added after the loop because inserting during iteration
                        // is a structural change that would throw ConcurrentModificationException;
                        // at index 0 it becomes the first detail row.
                        if (!StringUtils.isEmpty(recDetail.title)) {
                            RecDeTitleBean bean = new RecDeTitleBean();
                            bean.title = recDetail.title;
                            details.add(0, bean);
                        }
                        return recDetail;
                    }
                });
    }

    @Override
    protected void onPageDataUpdated(CommentListBean commentList, boolean dataChanged, boolean noMore) {
        // Cursor pages never pass through the filtering in loadHotComments, so hot entries are
        // removed here; for forced refreshes this repeats that filtering and changes nothing more.
        if ((dataChanged || noMore) && !CollectionUtils.isEmpty(hotComments)) {
            commentList.gList().removeAll(hotComments.gList());
        }
        comments = commentList;
        renderPage();
    }

    /**
     * Row order is: detail items; then a LayoutItem sized by view.getCount() when there are no
     * comments at all, or else a spacer and a bold hot-comment header; then hot comments, regular
     * comments and a trailing spacer. Example: 2 details, 1 hot and 3 regular give 2 + 2 + 1 + 3 +
     * 1 = 9 rows.
     */
    private void renderPage() {
        String title = recDetail.title;
        // Records the article title, with a fixed prefix, as the bookName parameter for custom
        // statistics events.
        CustomEventManager.getInstance().putParam("bookName", "\u4e13\u680f\uff1a" + title);
        ArrayList<Object> details = new ArrayList<>();
        details.addAll(recDetail.details);
        boolean noComments = CollectionUtils.isEmpty(comments);
        boolean noHot = CollectionUtils.isEmpty(hotComments);
        // The header is added whenever either list has entries, even if only regular comments
        // exist.
        if (noComments && noHot) {
            details.add(new LayoutItem(view.getCount()));
        } else {
            details.add(new TextData());
            TextData hotComment = new TextData(R.string.hot_comment);
            hotComment.setBold(true);
            details.add(hotComment);
        }
        if (!noHot) {
            details.addAll(hotComments.gList());
        }
        if (!noComments) {
            details.addAll(comments.gList());
        }
        details.add(new TextData());
        view.showDetail(title, details);
    }

    @Override
    public boolean loadPageData(boolean dataChanged) {
        // When the base load returns false the view switches to its empty state; the result is
        // still returned to the caller.
        boolean state = super.loadPageData(dataChanged);
        if (!state) {
            view.showEmpty();
        }
        return state;
    }

    @Override
    public boolean isPageDataEmpty() {
        // The page counts as empty only when both the base data and the article detail are empty,
        // so an article with no comments still renders.
        return super.isPageDataEmpty() && CollectionUtils.isEmpty(recDetail);
    }

    @Override
    public EditSubmitContact.Business getBusiness() {
        return getCommentRequest();
    }

    /**
     * The request is created on first use and then reused. isSupported reports whether
     * it exists yet.
     */
    public PeriodicalCommentRequest getCommentRequest() {
        if (loader != null) {
            return loader;
        }
        // When the sent comment was not inserted into the list directly, the page reloads without
        // a forced refresh to pick up the server's list.
        loader = new PeriodicalCommentRequest(getPageComposite(), view.getLoadStrategy()) {
            @Override
            protected void onCommentSent(CommentIdBean result, boolean addedDirectly) {
                super.onCommentSent(result, addedDirectly);
                if (!addedDirectly) {
                    CommentListPresenter.this.loadPageData(false);
                }
            }
        }.setPeriodicalTargetId(bookId);
        return loader;
    }

    @Override
    public boolean isSupported() {
        return loader != null;
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{1, 26};
    }

    public CommentView getPageView() {
        return view;
    }

    public int getDetailCount() {
        // Returns Integer.MAX_VALUE while no article detail is loaded; otherwise the detail row
        // count, including the title row when one was added. Example: three items plus a title
        // give 4.
        return recDetail == null || recDetail.isEmpty() ?
                Integer.MAX_VALUE : recDetail.details.size();
    }

    public String getCacheKey() {
        // The key is the article title, an underscore and bookId. Before the article loads the
        // title part is empty, so book 42 gives "_42". ReplyListPresenter passes this key to
        // PraiseManager when praising.
        return (recDetail == null ? "" : recDetail.title) + "_" + bookId;
    }

}
