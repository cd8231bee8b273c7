/*
 * Loads the user's property bean and star list in parallel, then attaches the star list to the
 * property bean before showing it. A failed star request yields an empty MStarListBean, so the
 * property still shows; a failed property request fails the whole load.
 */
package com.ralrodex.cm.business.page.wallet2;

import com.ralrodex.cm.business.page.wallet.MDouView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.MStarListBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;

import org.jetbrains.annotations.NotNull;

public class DouBeanPresenter extends AbsPagePresenter<MDouBean> {
    /**
     * Cast from the PageView in the constructor; a view that is not an MDouView throws
     * ClassCastException there.
     */
    private              MDouView view;

    @Override
    @NotNull
    protected Single<? extends MDouBean> getPageDataSrc(boolean force, boolean reset) {
        // Only the star request honours force; the property request is never told to
        // force-refresh.
        return Single.zip(ApiServices.getUserApi().getMstar().setForceRefresh(force).loadOnBackground().onErrorReturnItem(new MStarListBean()),
                ApiServices.getUserApi().property().loadOnBackground(), new BiFunction<MStarListBean, MDouBean, MDouBean>() {

                    @Override
                    public MDouBean apply(MStarListBean MStarListBean, MDouBean MDouBean) throws Exception {
                        MDouBean.mstars = MStarListBean.mstar;
                        return MDouBean;
                    }
                });

    }

    public DouBeanPresenter(@NonNull PageView pageView) {
        super(pageView);
        view = (MDouView) pageView;
    }

    @Override
    protected void onPageDataUpdated(@NonNull MDouBean mDouBean, boolean force, boolean reset) {
        if(mDouBean == null) {
            return;
        }
        view.showMDou(mDouBean);
    }

    @Override
    protected int[] getAttentionLabels() {
        return new int[] {24, 21};
    }
}
