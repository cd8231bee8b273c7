/*
 * Drives the in-chapter vote item. Each vote click is reported, then dropped if voting has
 * finished or an earlier vote request is still held; otherwise the vote is posted, its cost is
 * reported, and the chapter's vote list is reloaded and written back into the item data before a
 * refresh. voteOrPay sends a free vote straight through as a single vote and opens the paid-vote
 * view otherwise. The remaining methods answer the view's questions from voteState, where 1 counts
 * as voting and 2 as finished, and from the per-vote price.
 */
package com.ralrodex.cm.business.page.read.items.vote;

import android.text.TextUtils;

import com.ralrodex.cm.business.page.reader.BookReadPresenter;
import com.ralrodex.cm.data.R;
import com.ralrodex.cm.text.PayTextFormatter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;
import com.teltaza.ebk.provider.api.bean.comic.VoteBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

/**
 * 投票
 */

public class VotePresenter extends ListDataController<VoteListBean> {

    private VoteView mView;
    /**
     * Cleared when more data can load or a vote succeeds, and overwritten by every call to
     * isMostVoted.
     */
    private String mSelectId;
    /**
     * While this request is neither null nor disposed, further vote calls return without doing
     * anything.
     */
    private Disposable mDisposable;// 投票使用的，加载过程不可再响应投票事件

    private BookReadPresenter mPageInfo;

    public VotePresenter(VoteView view, BookReadPresenter pageInfo) {
        super(view);
        mView = view;
        mPageInfo = pageInfo;
    }

    @Override
    public void dispatchData(boolean isFirstInto, boolean isEmpty, boolean canLoadMore) {
        // Only when more data can be loaded is the selection reset; the extra refresh after bind
        // happens only when nothing more is pending.
        if (canLoadMore) {
            mSelectId = null;
        }

        mView.bind(getData());
        if (!canLoadMore) {
            mView.refresh();
        }
    }

    /**
     * @param number 数量
     */
    public void vote(final VoteBean itemBean, final int number) {
        reportVoteClick();
        if (isVoteFinished()) {
            return;
        }

        if (!RxUtils.isDisposedOrNull(mDisposable)) {// 请求过了不可再过请求
            return;
        }

        // The current data bean is captured here, so the reloaded list is written into this same
        // bean when the response arrives.
        final VoteListBean data = getData();
        // 触发请求
        mDisposable = requestVote(itemBean, number, data)
                .observeOn(RxSchedulers.mainThread())
                .subscribeWith(new LoadSingleObserver<VoteListBean>(getLifecycleDisposable()) {

                    @Override
                    public void onLoadSuccess(@NonNull VoteListBean bean) {
                        ToastUtils.show(R.string.read_vote_succeed); // 投票成功
                        // 埋点上报
                        if (!isVoting()) {
                            // The cost is the per-vote price times the number of votes, so 10
                            // beans and 3 votes give 30. It is reported only when voteState is not
                            // 1.
                            int cost = getData().mbeans * number;
                            UmengStatistics.getInstance().costM(getPageId(),
                                    PayTextFormatter.describePriceRange(cost), "", cost);
                        }
                        // 刷新列表数据
                        data.setVoteListBean(bean);
                        // Items are matched by id, and the voted item in the reloaded list gets
                        // mVoteCount set to the number just cast.
                        for (VoteBean item : bean.gList()) {
                            if (TextUtils.equals(item.id, itemBean.id)) {
                                item.mVoteCount = number;
                            }
                        }
                        mSelectId = null;// 重新刷新数据清空选择
                        refresh();
                    }

                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                    }
                });
    }

    /**
     * Supplies the host page's composite disposable to the vote observer.
     */
    protected io.reactivex.disposables.CompositeDisposable getLifecycleDisposable() {
        return mPageInfo.getPageComposite();
    }

    //  上报用户点击投票
    protected void reportVoteClick() {
        UmengStatistics.getInstance().voteButtonClicked(mPageInfo.getBookName());
    }

    /**
     * Posts the vote, reports its cost, and then chains a reload of the chapter's vote list. Both
     * calls load in the background, and the reloaded list becomes the value of the returned
     * Single.
     */
    protected Single<VoteListBean> requestVote(VoteBean itemBean, final int number,
                                           VoteListBean data) {
        // The chapter id is read from the data at call time and reused for the reload, so both
        // calls target the same chapter.
        final String chapterId = data.mChapterId;
        return ApiServices.getChapterApi()
                .doVote(chapterId, data.id, itemBean.id, number)
                .loadOnBackground()
                .flatMap(new Function() {

                    @Override
                    public Object apply(Object costResult) throws Exception {
                        return fetchVote((CostResult) costResult);
                    }

                    public SingleSource<VoteListBean> fetchVote(CostResult result) throws Exception {
                        PayTextFormatter.reportCost(result, getPageId(), "");
                        return ApiServices.getChapterApi().getVote(chapterId)
                                .loadOnBackground();
                    }
                });
    }

    public void voteOrPay(VoteBean voteBean) {
        VoteListBean voteListBean = getData();
        // A price of zero or below counts as free and casts exactly one vote; a paid vote goes
        // through the view's payment UI first.
        if (voteListBean.mbeans <= 0) {// 免费投
            vote(voteBean, 1);
        } else {
            mView.showVoteResult(voteBean);
        }
    }

    public boolean isVoteFinished() {
        return getData().voteState == 2;
    }

    public boolean isVoting() {
        return getData().voteState == 1;
    }

    public boolean hasResult() {
        return !StringUtils.isEmpty(getData().resultItemId);
    }

    public boolean isResultItem(String itemId) {
        return TextUtils.equals(itemId, getData().resultItemId);
    }

    /**
     * For example, 3 votes at 10 beans each cost 30.
     */
    public int calcCost(int number) {
        return getData().mbeans * number;
    }

    public int calcVotes(int cost) {
        // Integer division rounds down, so a cost of 25 at 10 beans gives 2 votes, and any cost
        // below one vote's price still gives 1. A price of zero throws ArithmeticException.
        return Math.max(cost / getData().mbeans, 1); // 最小买1票
    }

    public boolean isVoteClosed() {
        // The vote is closed once a result item is set, or whenever voteState is anything other
        // than 1.
        return hasResult() || getData().voteState != 1;
    }

    public String getPageId() {
        return mPageInfo.getBookName();
    }

    public boolean isVoteOpen() {
        // Counts every state except 2 as open, so it is not the inverse of isVoteClosed.
        return getData().voteState != 2;

    }

    public void reportPayVoteAction(final String type) {
        UmengStatistics.getInstance().showPayVote(type);
    }

    public boolean isMostVoted(final String resultItemId) {
        mSelectId = "";
        if (StringUtils.isEmpty(mSelectId)) {
            int voteSumEver = 0;
            // Picks the first item with the largest positive percentage and records its id; if no
            // percentage is positive, mSelectId stays empty.
            for (VoteBean itemBean : getData().gList()) {
                if (voteSumEver < itemBean.percentage) {
                    voteSumEver = itemBean.percentage;// 记录最高票数
                    mSelectId = itemBean.id;// 记录最高票人
                }
            }
        }

        return TextUtils.equals(mSelectId, resultItemId);
    }

    public void onPayVoteMost() {
        UmengStatistics.getInstance().clickPayVoteMost();
    }
}
