package com.teltaza.ebk.provider.api.definition;

import com.teltaza.base.data.loader.ApiPath;
import com.teltaza.base.data.loader.ParamKey;

import io.reactivex.a_2;

/**
 * No call here declares a CacheStrategy, and only validateLogOffCaptcha declares request
 * parameters in its signature.
 */
@ApiPath("/Api/Account/")
public interface AccountApi {

    a_2 loginOpenUser();

    a_2 getCaptcha();

    a_2 register();

    a_2 resetPasswordStepOne();

    a_2 resetPasswordStepTwo();

    a_2 bindPhone();

    a_2 changePassword();

    a_2 validateLogOffCaptcha(@ParamKey("phone") String phone, @ParamKey("areaCode") String areaCode,
                              @ParamKey("captcha") String captcha);

    a_2 logOff();

    a_2 login();

    a_2 refreshToken();

    a_2 logout();

}
