/*
 * Pages through the user's own cards of one level, 18 per request with the base presenter's
 * cursor, and shows each page through a CardListView.
 */
package com.ralrodex.cm.business.page.card2;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CardLevelBean;

import io.reactivex.Single;

import org.jetbrains.annotations.NotNull;

/**
 * 我的卡片，按等级查看
 */
public class MyCardListPresenter extends AbsPagePresenter<CardListBean> {

    private final static String PAGE_SIZE = "18";

    /**
     * Its level field chooses which cards myCards returns; it is read on every load, so a change
     * made through setCardLevel affects the next request.
     */
    private CardLevelBean cardLevel;

    private CardListView mView;

    public MyCardListPresenter(PageView pageView, CardLevelBean cardLevel) {
        super(pageView);
        mView = (CardListView) pageView;
        this.cardLevel = cardLevel;
    }

    @NotNull
    @Override
    protected Single<? extends CardListBean> getPageDataSrc(boolean forceRefresh, boolean loadMore) {
        return ApiServices.getMCardApi().myCards(cardLevel.level)
                .addParam("count", PAGE_SIZE)
                .setForceRefresh(forceRefresh)
                .addParam("cursor", getCursor(loadMore))
                .toSingle();
    }

    /**
     * Does not trigger a reload by itself; the new level is used from the next getPageDataSrc call
     * onward.
     */
    public void setCardLevel(CardLevelBean cardLevel) {
        this.cardLevel = cardLevel;
    }

    @Override
    protected void onPageDataUpdated(CardListBean data, boolean forceRefresh, boolean loadMore) {
        mView.showCardList(data);
    }
}
