/*
 * Loads the user's MDou balance and submits an account log-off through the user and account APIs,
 * delivering each outcome to the MDouView given at construction. Both requests are wrapped by
 * RxUtils ioToMain helpers before subscribing, and each result reaches the view only through the
 * anonymous observer's callbacks.
 */
package com.ralrodex.cm.account.presenter;

import com.ralrodex.cm.account.view.MDouView;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;

import io.reactivex.CompletableObserver;
import io.reactivex.SingleObserver;
import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

public class AccountPresenter {

    private MDouView view;

    public AccountPresenter(@NonNull MDouView view) {
        this.view = view;
    }

    public void loadMDou() {
        Single<MDouBean> src = ApiServices.getUserApi().property().toSingle();
        RxUtils.ioToMainSingle(src).subscribe(new SingleObserver<MDouBean>() {

            public void handleMDou(MDouBean bean) {
                view.showMDou(bean);
            }

            @Override
            public void onError(Throwable e) {
                // A failed load is reported as a null bean, which MDouView marks as nullable, so
                // the view must handle a missing balance.
                view.showMDou(null);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(MDouBean result) {
                handleMDou(result);
            }

        });
    }

    public void logOff() {
        RxUtils.ioToMainCompletable(ApiServices.getAccountApi().logOff()).subscribe(new CompletableObserver() {

            @Override
            public void onComplete() {
                view.onLogOffSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // Only a LoadException carrying error code 20037 sets needAuth; any other
                // exception type or error code reports false.
                boolean needAuth = false;
                if (e instanceof LoadException) {
                    int code = ((LoadException) e).getErrorCode();
                    int failureCode = 20037;
                    if (code == failureCode) {
                        needAuth = true;
                    }
                }
                view.showLogOffError(needAuth);
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

        });
    }

}
