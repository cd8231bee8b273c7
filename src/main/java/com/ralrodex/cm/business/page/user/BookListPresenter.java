/*
 * Loads another user's book list in cursor pages of 18 and passes each page bean straight to the
 * view. The user id is fixed at construction and sent with every request; the cursor comes from
 * the base presenter for load-more calls.
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

public class BookListPresenter extends AbsPagePresenter<BookListBean> {
    private final String userId;
    private BookListView view;
    private final static String pageSize = "18";

    public BookListPresenter(@NonNull BookListView view, String userId) {
        super(view);
        this.view = view;
        this.userId = userId;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    protected Single<? extends BookListBean> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        return ApiServices.getSubscribeApi().getListByUserId(userId).setForceRefresh(isRefresh)
                .addParam("count", pageSize).setForceRefresh(isRefresh).addParam("cursor", getCursor(isLoadMore)).loadOnBackground();
    }

    @Override
    protected void onPageDataUpdated(@NonNull BookListBean data, boolean isRefresh, boolean isLoadMore) {
        // Both flags are ignored; the view gets the bean as-is and must handle appending itself.
        view.showBooks(data);
    }
}
