package com.ralrodex.cm.business.page.user;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.LevelBean;

import io.reactivex.ai;

public class LevelPresenter extends AbsPagePresenter<LevelBean> {

    private LevelView view;

    /**
     * The view must also implement LevelView, or the cast throws ClassCastException.
     */
    public LevelPresenter(PageView pageView) {
        super(pageView);
        view = (LevelView) pageView;
    }

    @Override
    @org.b.a.d
    protected ai<? extends LevelBean> getPageDataSrc(boolean isRefresh, boolean isLoadMore) {
        // Force update comes from isForceUpdate(), not from isRefresh.
        return ApiServices.getUserApi().getPrivilege().setForceUpdate(isForceUpdate()).request();
    }

    @Override
    protected void onDataLoaded(LevelBean data, boolean isLoadMore, boolean isRefresh) {
        view.showLevel(data);
    }
}
