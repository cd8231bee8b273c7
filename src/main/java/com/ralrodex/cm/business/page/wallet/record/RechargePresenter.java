/*
 * Loads the paged payment history for a RechargeView: each request passes the base class's cursor,
 * and each result goes straight to showRecharges.
 */
package com.ralrodex.cm.business.page.wallet.record;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.RechargeBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import org.jetbrains.annotations.NotNull;

/**
 * 充值页面
 */

public class RechargePresenter extends AbsPagePresenter<RechargeBean> {
    private RechargeView view;
    public RechargePresenter(@NonNull RechargeView pageView) {
        super(pageView);
        view=pageView;
    }

    @NotNull
    @Override
    protected Single<? extends RechargeBean> getPageDataSrc(boolean useCache, boolean isNextPage) {
        // Only the cursor is sent; with no count parameter, the page size is whatever the API
        // returns.
        return ApiServices.getTradeApi().getPayHistory()
                .setUseCache(useCache)
                .addParam("cursor",getCursor(isNextPage))
                .toSingle();
    }

    @Override
    protected void onPageDataUpdated(@NonNull RechargeBean rechargeBean, boolean useCache, boolean isNextPage) {
        view.showRecharges(rechargeBean);
    }
}
