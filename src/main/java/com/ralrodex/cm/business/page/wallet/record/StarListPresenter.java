/*
 * Loads a page of star balance changes and attaches the current balance. Each load zips the
 * balance request with a cursor-paged change list and copies mstar from the first into the second.
 * The merged bean goes to showStars, and the page reloads from cache whenever it becomes visible.
 */
package com.ralrodex.cm.business.page.wallet.record;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MStarListBean;

import io.reactivex.Single;
import io.reactivex.functions.BiFunction;

import org.jetbrains.annotations.NotNull;

public class StarListPresenter extends AbsPagePresenter<MStarListBean>{
    /**
     * Sent as count, so each change-list request asks for 20 entries.
     */
    private static final String pageSize="20";
    private StarListView view;
    public StarListPresenter(PageView pageView) {
        super(pageView);
        // The page view must implement StarListView, or this cast throws ClassCastException.
        view = (StarListView)pageView;
    }

    @NotNull
    @Override
    protected Single<? extends MStarListBean> getPageDataSrc(boolean useCache, final boolean isNextPage) {
        // Neither request has an error fallback, so either failure fails the page; the balance is
        // fetched again for next pages too.
        return Single.zip(ApiServices.getUserApi().getMstar()
                        .setUseCache(useCache)
                        .toSingle(),
                ApiServices.getUserApi().mstarChangeList()
                        .addParam("cursor",getCursor(isNextPage))
                        .addParam("count", pageSize)
                        .setUseCache(useCache)
                        .toSingle(),
                new BiFunction() {
                    @Override
                    public Object apply(Object o, Object o2) throws Exception {
                        return merge((MStarListBean)o,(MStarListBean)o2);
                    }

                    public MStarListBean merge(MStarListBean paramResult, MStarListBean changeList)throws Exception{
                        changeList.mstar = paramResult.mstar;
                        return changeList;
                    }
                });

    }

    @Override
    protected void onPageDataUpdated(MStarListBean mStarList, boolean useCache, boolean isNextPage) {
        view.showStars(mStarList);
    }

    @Override
    public void onPageCreated() {
    }

    @Override
    public void onPageVisibleToUser() {
        loadPageData(true);
    }

    @Override
    public boolean isPageDataEmpty() {
        return false;
    }

}
