/*
 * Fetches the card counts per level in one unpaged request that honours forceRefresh, and passes
 * the resulting level list to a CardLevelView.
 */
package com.ralrodex.cm.business.page.card2;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CardLevelListBean;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

public class CardLevelPresenter extends AbsPagePresenter<CardLevelListBean> {

    private CardLevelView mView;

    public CardLevelPresenter(PageView pageView) {
        super(pageView);
        // The page view must implement CardLevelView, or the cast fails at construction.
        mView = (CardLevelView) pageView;
    }

    @NotNull
    @Override
    protected Single<? extends CardLevelListBean> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        // loadMore is ignored: no cursor or count is sent, so a load-more request repeats this
        // same call.
        return ApiServices.getMCardApi().getCardsCount()
                .setForceRefresh(forceRefresh)
                .toSingle();
    }

    @Override
    protected void onPageDataUpdated(CardLevelListBean data, boolean forceRefresh, boolean loadMore) {
        mView.showCardLevels(data.list);
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{27, 16, 1, 15};
    }

}
