/*
 * Drives the log-off captcha flow for a CaptchaView. requestCaptcha asks LoginActions for a
 * captcha addressed by the user's phone and area code, and validateLogOffCaptcha checks the typed
 * code with the account API. Each outcome is forwarded straight to the view, and user must be
 * non-null since its fields are read directly.
 */
package com.ralrodex.cm.account.presenter;

import com.ralrodex.cm.account.view.CaptchaView;
import com.ralrodex.cm.data.actions.LoginActions;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.task.TaskManager.ResultListener;
import com.teltaza.base.rx.RxUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.CaptchaBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import io.reactivex.CompletableObserver;
import io.reactivex.disposables.Disposable;

public class CaptchaPresenter {

    private CaptchaView view;

    public CaptchaPresenter(CaptchaView view) {
        this.view = view;
    }

    public void validateLogOffCaptcha(UserInfoBean user, String captcha) {
        RxUtils.ioToMainCompletable(ApiServices.getAccountApi().validateLogOffCaptcha(user.phone, user.areaCode, captcha)).subscribe(new CompletableObserver() {

            @Override
            public void onComplete() {
                view.onValidateSuccess();
            }

            @Override
            public void onError(Throwable e) {
                // Every failure, whatever its cause, maps to the same onValidateError callback
                // with no detail.
                view.onValidateError();
            }

            @Override
            public void onSubscribe(Disposable d) {

            }

        });
    }

    public void requestCaptcha(UserInfoBean user, boolean sendVoice) {
        LoginActions.requestCaptchaScene4(user.phone, user.areaCode, new ResultListener<CaptchaBean>() {

            @Override
            public boolean onResult(TaskResult<CaptchaBean> result) {
                // The whole TaskResult goes to the view, so success and failure are told apart
                // there.
                view.showCaptcha(result);
                return true;
            }

        }, sendVoice);
    }

}
