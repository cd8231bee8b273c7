/*
 * Callbacks CaptchaPresenter invokes with captcha request results and log-off validation outcomes.
 */
package com.ralrodex.cm.account.view;

import com.ralrodex.framework.task.TaskResult;
import com.teltaza.ebk.provider.api.bean.comic.CaptchaBean;

public interface CaptchaView {

    void showCaptcha(TaskResult<CaptchaBean> result);

    void onValidateSuccess();

    void onValidateError();

}
