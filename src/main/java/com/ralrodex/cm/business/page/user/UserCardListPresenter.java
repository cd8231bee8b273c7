package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;

import io.reactivex.ai;
import io.reactivex.annotations.e;

/**
 * Pages of one user's cards, 18 per request from the current cursor.
 */
public class UserCardListPresenter extends AbsPagePresenter<CardListBean> {
    private final String userId;
    private CardListView view;
    private final static String pageSize = "18";

    public UserCardListPresenter(@e CardListView view, String userId) {
        super(view);
        this.view = view;
        this.userId = userId;
    }

    @Override
    @org.b.a.d
    protected ai<? extends CardListBean> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        return ApiServices.getMCardApi().getCardsByUserId(userId).setForceRefresh(isRefresh)
                .addParam("count", pageSize).setForceRefresh(isRefresh).addParam("cursor", getCursor(isLoadMore)).request();
    }

    @Override
    protected void onDataLoaded(@e CardListBean data, boolean isLoadMore, boolean isRefresh) {
        view.showCards(data);
    }
}
