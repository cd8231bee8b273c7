/*
 * Loads the whole country list off the main thread for a paged presenter and passes it to the
 * view. getPageDataSrc wraps queryAllCountries in a Single run on the computation scheduler. Its
 * result reaches onPageDataUpdated, which forwards the list to onCountriesLoaded. Both flags are
 * ignored, so a refresh and a fetch of new data return the same full list.
 */
package com.ralrodex.cm.ui.login;

import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoListBean;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class CountryListLoader extends AbsPagePresenter<CountryInfoListBean> {
    private CountryListView listener;

    public CountryListLoader(CountryListView listener) {
        super(listener);
        this.listener = listener;
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends CountryInfoListBean> getPageDataSrc(boolean isFetchNew, boolean isRefresh) {
        // fromCallable defers the query until the presenter subscribes.
        return Single.fromCallable(new Callable<CountryInfoListBean>() {
            @Override
            public CountryInfoListBean call() throws Exception {
                CountryInfoListBean list = new CountryInfoListBean();
                list.list = CountryDataHelper.getInstance().queryAllCountries();
                return list;
            }
        }).subscribeOn(RxSchedulers.computation());
    }

    @Override
    protected void onPageDataUpdated(CountryInfoListBean responseBody, boolean isFetchNew, boolean isRefresh) {
        listener.onCountriesLoaded(responseBody.list);
    }
}
