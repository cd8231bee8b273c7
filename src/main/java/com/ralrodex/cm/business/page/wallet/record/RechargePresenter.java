package com.ralrodex.cm.business.page.wallet.record;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.RechargeBean;

import io.reactivex.ai;
import io.reactivex.annotations.e;

/**
 * 充值页面
 */

public class RechargePresenter extends AbsPagePresenter<RechargeBean> {
    private RechargeView view;
    public RechargePresenter(@e RechargeView pageView) {
        super(pageView);
        view=pageView;
    }

    @org.b.a.d
    @Override
    protected ai<? extends RechargeBean> getPageDataSrc(boolean useCache, boolean isNextPage) {
        // Paged by cursor only, with no count parameter.
        return ApiServices.getTradeApi().getPayHistory()
                .setUseCache(useCache)
                .addParam("cursor",getCursor(isNextPage))
                .toSingle();
    }

    @Override
    protected void onPageDataUpdated(@e RechargeBean rechargeBean, boolean useCache, boolean isNextPage) {
        view.showRecharges(rechargeBean);
    }
}
