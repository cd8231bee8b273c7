/*
 * Supplies a page with one Integer: the user's property record is fetched through the user API,
 * mapped to its M field, and any failure becomes 0, so the page never receives an error from this
 * source.
 */
package com.ralrodex.cm.business.page.mdou;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Loads the user's MDou count as the Integer page result; onPageDataUpdated does nothing with it here.
 */
public class MDouPresenter extends AbsPagePresenter<Integer> {

    private MDouView view;

    public MDouPresenter(@NonNull MDouView view) {
        super(view);
        this.view = view;
    }

    @Override
    @NotNull
    protected Single<? extends Integer> getPageDataSrc(boolean isLoadCache, boolean isRefresh) {
        return ApiServices.getUserApi()
                .property()
                .toSingle()
                .map(new Function() {
                    @Override
                    public Object apply(@NonNull Object o) throws Exception {
                        // The raw Function receives an untyped item, so it is cast here; a
                        // ClassCastException or any other throw inside map reaches
                        // onErrorReturnItem and also yields 0.
                        return extractCount((MDouBean) o);
                    }

                    public Integer extractCount(@NonNull MDouBean mDouBean) throws Exception {
                        return mDouBean.M;
                    }
                })
                .onErrorReturnItem(0);
    }

    @Override
    protected void onPageDataUpdated(@NonNull Integer mDouCount, boolean isLoadCache, boolean isRefresh) {

    }
}
