/*
 * Drives the hot news page. refresh loads the recommended message-flow list, merges statistics
 * into it through MsgFlowRepository, and hands the result to HotNewsView on the main thread. A
 * pull refresh only updates the pull header. A first load also shows the loading view and, if it
 * fails, the error view. Every load's subscription goes into one CompositeDisposable, which
 * destroy clears.
 */
package com.ralrodex.cm.business.page.news.hot;

import com.ralrodex.cm.data.api.MsgFlowRepository;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.bean.comic.MsgFlowBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Loads the recommended articles with their praise and comment counts for the hot news page.
 */
public class HotNewsPresenter extends BasePresenter {

    private final HotNewsView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public HotNewsPresenter(HotNewsView view) {
        this.view = view;
    }

    @Override
    public void refresh(final boolean isPull) {
        // A pull refresh keeps the current list on screen and shows its progress in the pull
        // header, so the full loading view is skipped.
        if (!isPull) {
            view.showLoading();
        }
        // isPull goes both to setForceRefresh and to mergeStatistics, so a pull asks both steps
        // for a forced reload.
        MsgFlowRepository.recommends2()
                .setForceRefresh(isPull)
                .toSingle()
                .flatMap(MsgFlowRepository.mergeStatistics(isPull))
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<BaseListBean<MsgFlowBean>>(disposables) {
                    @Override
                    public void onLoadSuccess(BaseListBean<MsgFlowBean> data) {
                        view.hideLoading();
                        view.setHeaderState(PullToRefreshLayout.SUCCEED);
                        view.showList(data.gList());
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        view.hideLoading();
                        view.setHeaderState(PullToRefreshLayout.FAIL);
                        // A failed pull leaves the list already shown; only a failed first load
                        // replaces it with the error view.
                        if (!isPull) {
                            view.showError();
                        }
                        e.intercept();
                    }
                });
    }

    @Override
    public void destroy() {
        // clear disposes every pending load but leaves the container usable, so a refresh called
        // after destroy would still subscribe.
        disposables.clear();
    }
}
