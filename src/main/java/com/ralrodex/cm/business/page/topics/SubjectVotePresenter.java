/*
 * Adapts the shared vote presenter to a topic. Votes are posted to the topics API under the stored
 * topic id, and the topic's vote list is fetched again after each vote succeeds. Click and
 * pay-vote events go to UmengStatistics. The page id comes from the host's page view, and the base
 * class is given the host's page composite as its lifecycle disposable.
 */
package com.ralrodex.cm.business.page.topics;

import com.ralrodex.cm.business.page.read.items.vote.VotePresenter;
import com.ralrodex.cm.business.page.read.items.vote.VoteView;
import com.ralrodex.cm.text.PayTextFormatter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CostResult;
import com.teltaza.ebk.provider.api.bean.comic.VoteBean;
import com.teltaza.ebk.provider.api.bean.comic.VoteListBean;
import com.teltaza.ebk.provider.api.bean.comic.topics.TopicsBean;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

/**
 * <p>
 * 话题投票Presenter
 */
public class SubjectVotePresenter extends VotePresenter {

    private String topicId;
    private TopicsDetailsPageBusiness host;
    private io.reactivex.disposables.CompositeDisposable pageComposite;

    public SubjectVotePresenter(VoteView view, String topicId, TopicsDetailsPageBusiness host) {
        super(view, null);
        this.topicId = topicId;
        this.host = host;
        // The composite is captured once here and returned by getLifecycleDisposable, so the base
        // class uses the host page's composite instead of its own.
        pageComposite = host.getPageComposite();
    }

    @Override
    protected Single<VoteListBean> requestVote(VoteBean voteBean, int num, VoteListBean voteListBean) {
        // Chains two calls: doVote sends the topic, vote list, option and count, then getVote
        // reloads the topic's votes, which become the Single's value. If doVote fails, getVote is
        // not called.
        return ApiServices.getTopicsApi().doVote(topicId, voteListBean.id, voteBean.id, num)
                .loadOnBackground()
                .flatMap(new Function<CostResult, SingleSource<VoteListBean>>() {
                    @Override
                    public SingleSource<VoteListBean> apply(CostResult result) throws Exception {
                        // The cost result is reported under this page's id before the votes are
                        // reloaded.
                        PayTextFormatter.reportCost(result, getPageId(), "");
                        return ApiServices.getTopicsApi().getVote(topicId).loadOnBackground();
                    }
                });
    }

    @Override
    protected void reportVoteClick() {
        TopicsBean bean = host.getDetailsData();
        // The details may not be loaded yet; with no bean, the click is not reported.
        if (bean != null) {
            UmengStatistics.getInstance().subjectVoteButtonClicked(bean.getTitle());
        }
    }

    @Override
    protected io.reactivex.disposables.CompositeDisposable getLifecycleDisposable() {
        return pageComposite;
    }

    @Override
    public String getPageId() {
        // Taken from the host's page view, so vote reports use the host page's name.
        return host.getPageView().getPageName();
    }

    @Override
    public void reportPayVoteAction(String type) {
        UmengStatistics.getInstance().subjectShowPayVote(type);
    }

    @Override
    public void onPayVoteMost() {
        UmengStatistics.getInstance().subjectClickPayVoteMost();
    }

}
