/*
 * Declares account calls under /Api/Account/ as RxJava Completables, so callers learn only success
 * or failure and no response body comes back through these signatures. None carry cache
 * annotations, and only validateLogOffCaptcha declares parameters, sending phone, area code and
 * captcha under those keys.
 */
package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.ParamKey;

import io.reactivex.Completable;

@ApiPath("/Api/Account/")
public interface AccountApi {

    Completable loginOpenUser();

    Completable getCaptcha();

    Completable register();

    Completable resetPasswordStepOne();

    Completable resetPasswordStepTwo();

    Completable bindPhone();

    Completable changePassword();

    Completable validateLogOffCaptcha(@ParamKey("phone") String phone, @ParamKey("areaCode") String areaCode,
                              @ParamKey("captcha") String captcha);

    Completable logOff();

    Completable login();

    Completable refreshToken();

    Completable logout();

}
