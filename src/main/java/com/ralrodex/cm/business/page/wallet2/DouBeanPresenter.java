package com.ralrodex.cm.business.page.wallet2;

import com.ralrodex.cm.business.page.account.MDouView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.MStarListBean;

import io.reactivex.ai;
import io.reactivex.annotations.e;
import io.reactivex.c.c;

import org.b.a.d;

/**
 * Loads the property bean and attaches the star list to it before showing it.
 */
public class DouBeanPresenter extends AbsPagePresenter<MDouBean> {
    private              MDouView view;

    @Override
    @d
    protected ai<? extends MDouBean> getPageDataSrc(boolean force, boolean reset) {
        return ai.a(ApiServices.getUserApi().getMstar().setForceRefresh(force).loadOnBackground().c(new MStarListBean()),
                ApiServices.getUserApi().property().loadOnBackground(), new c<MStarListBean, MDouBean, MDouBean>() {

                    @Override
                    public MDouBean apply(MStarListBean MStarListBean, MDouBean MDouBean) throws Exception {
                        // The combined result is the property bean, with the star list's mstar
                        // field copied into it.
                        MDouBean.mstars = MStarListBean.mstar;
                        return MDouBean;
                    }
                });

    }

    public DouBeanPresenter(@e PageView view2) {
        super(view2);
        // The cast fails at construction if the view is not an MDouView.
        view = (MDouView) view2;
    }

    @Override
    protected void onLoadSuccess(@e MDouBean mDouBean, boolean force, boolean reset) {
        // A null bean leaves the current display unchanged.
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
