/*
 * Loads another user's card list in cursor pages of 18 and passes each page bean straight to a
 * CardListView. The user id is fixed at construction and sent with every request.
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CardListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

public class UserCardListPresenter extends AbsPagePresenter<CardListBean> {
    private final String userId;
    private CardListView view;
    private final static String pageSize = "18";

    public UserCardListPresenter(@NonNull CardListView view, String userId) {
        super(view);
        this.view = view;
        this.userId = userId;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    protected Single<? extends CardListBean> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        return ApiServices.getMCardApi().getCardsByUserId(userId).setForceRefresh(isRefresh)
                .addParam("count", pageSize).setForceRefresh(isRefresh).addParam("cursor", getCursor(isLoadMore)).loadOnBackground();
    }

    @Override
    protected void onPageDataUpdated(@NonNull CardListBean data, boolean isRefresh, boolean isLoadMore) {
        // Both flags are ignored; the view gets the bean as-is and must handle appending itself.
        view.showCards(data);
    }
}
