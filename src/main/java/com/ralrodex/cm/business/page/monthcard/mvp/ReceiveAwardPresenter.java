/*
 * Loads the user's month card and, for a logged-in user, their profile, and claims the daily
 * award. Both requests in refresh start together and report on their own, so the card and the
 * profile may arrive in either order. Every request joins one CompositeDisposable, which destroy
 * disposes.
 */
package com.ralrodex.cm.business.page.monthcard.mvp;

import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.teltaza.base.app.Injector;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.PerDayAwardBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The valid card of the user, its owner, and the claim of the daily award.
 */
public class ReceiveAwardPresenter extends BasePresenter {

    private final ReceiveAwardView view;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ReceiveAwardPresenter(ReceiveAwardView view) {
        this.view = view;
    }

    /**
     * Loads the card again (from the server when pulled or after a claim) and the user shown above
     * it.
     */
    @Override
    public void refresh(final boolean isPull) {
        // isPull picks a forced fetch from the server; otherwise the API may answer from its
        // cache.
        ApiServices.getMonthCardApi().myCard()
                .setForceRefresh(isPull)
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<UserMonthCardBean>(disposables) {
                    @Override
                    public void onLoadSuccess(UserMonthCardBean card) {
                        view.setHeaderState(PullToRefreshLayout.SUCCEED);
                        view.showUserMonthCard(card);
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        view.setHeaderState(PullToRefreshLayout.FAIL);
                        // The error view only appears on a non-pull load; a failed pull just sets
                        // the header to FAIL.
                        if (!isPull) {
                            view.showError();
                        }
                        e.intercept();
                    }
                });
        // Started right after the card request is subscribed, not when the card arrives, so it
        // does not wait for the card and still runs if the card fails.
        loadUserInfo();
    }

    private void loadUserInfo() {
        // A logged-out user makes no request, so onUserInfoLoaded never comes.
        if (!Injector.getHost().isLogin()) {
            return;
        }
        ApiServices.getUserApi().getInfo()
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<UserInfoBean>(disposables) {
                    @Override
                    public void onLoadSuccess(UserInfoBean userInfo) {
                        view.onUserInfoLoaded(userInfo);
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        // A failed profile load tells the view nothing, and the card is shown as
                        // usual.
                        e.intercept();
                    }
                });
    }

    /**
     * Claims today's award of the card.
     */
    public void receiveAward() {
        // The card is not reloaded here; the view gets either the award or the error and decides
        // what follows.
        ApiServices.getMonthCardApi().getDailyAward()
                .toSingle()
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<PerDayAwardBean>(disposables) {
                    @Override
                    public void onLoadSuccess(PerDayAwardBean award) {
                        view.onAwardReceived(award);
                    }

                    @Override
                    public void onLoadFailed(LoadException e) {
                        // The view receives the exception before it is intercepted.
                        view.onAwardError(e);
                        e.intercept();
                    }
                });
    }

    @Override
    public void destroy() {
        disposables.dispose();
    }
}
