/*
 * Loads the user's privilege level and hands it to a LevelView. The force-refresh flag comes from
 * the base presenter's isForceUpdate rather than the isRefresh argument.
 */
package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;

import io.reactivex.Single;

public class LevelPresenter extends AbsPagePresenter<LevelBean> {

    private LevelView view;

    public LevelPresenter(PageView pageView) {
        super(pageView);
        // The PageView passed in must also be a LevelView, or this cast throws ClassCastException.
        view = (LevelView) pageView;
    }

    @Override
    @org.jetbrains.annotations.NotNull
    protected Single<? extends LevelBean> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        // isRefresh and isLoadMore are ignored; there is no paging.
        return ApiServices.getUserApi().getPrivilege().setForceRefresh(isForceUpdate()).loadOnBackground();
    }

    @Override
    protected void onPageDataUpdated(LevelBean data, boolean isRefresh, boolean isLoadMore) {
        view.showLevel(data);
    }
}
