package com.ralrodex.cm.business.page.mdou;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;

import io.reactivex.ai;
import io.reactivex.annotations.e;
import io.reactivex.c.h;

import org.b.a.d;

/**
 * Loads the user's MDou count as the Integer page result; onLoaded does nothing with it here.
 */
public class MDouPresenter extends AbsPagePresenter<Integer> {

    private MDouView view;

    public MDouPresenter(@e MDouView view) {
        super(view);
        this.view = view;
    }

    @Override
    @d
    protected ai<? extends Integer> getPageDataSrc(boolean isLoadCache, boolean isRefresh) {
        return ApiServices.getUserApi()
                .property()
                .toSingle()
                .h(new h() {
                    @Override
                    public Object apply(@e Object o) throws Exception {
                        // The mapper is a raw type that takes Object, so the bean is cast before
                        // the count is read.
                        return extractCount((MDouBean) o);
                    }

                    public Integer extractCount(@e MDouBean mDouBean) throws Exception {
                        // The page value is the M field of the property response.
                        return mDouBean.M;
                    }
                })
                .c(0);
    }

    @Override
    protected void onLoaded(@e Integer mDouCount, boolean isLoadCache, boolean isRefresh) {

    }
}
