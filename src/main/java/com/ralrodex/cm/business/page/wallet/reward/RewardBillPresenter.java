/*
 * Loads the paged reward bill for a RewardBillView, sending the base class's cursor with each
 * request and passing each result to showRewardBills.
 */
package com.ralrodex.cm.business.page.wallet.reward;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MDouRewardBillBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import org.jetbrains.annotations.NotNull;

public class RewardBillPresenter extends AbsPagePresenter<MDouRewardBillBean> {
    private RewardBillView view;
    public RewardBillPresenter(@NonNull RewardBillView pageView) {
        super(pageView);
        view = pageView;
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[]{10001, 24};
    }

    @NotNull
    @Override
    protected Single<? extends MDouRewardBillBean> getPageDataSrc(boolean useCache, boolean isNextPage) {
        // Only the cursor parameter is sent, and useCache is passed straight through to the
        // request.
        return ApiServices.getTradeApi().mbeanBill()
                .setUseCache(useCache)
                .addParam("cursor",getCursor(isNextPage))
                .toSingle();
    }

    @Override
    protected void onPageDataUpdated(@NonNull MDouRewardBillBean billBean, boolean useCache, boolean isNextPage) {
        view.showRewardBills(billBean);
    }
}
