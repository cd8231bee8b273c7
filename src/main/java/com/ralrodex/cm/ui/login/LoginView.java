/*
 * Gives SignUpPresenter the sign-up screen's input fields, countdown helper and chosen country,
 * plus hooks for a finished phone binding and required registration.
 */
package com.ralrodex.cm.ui.login;

import android.widget.EditText;

import com.ralrodex.cm.ui.login.helper.CaptchaCountdown;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;

public interface LoginView {

    void onPhoneBound(int mbean, int mcoupon);

    EditText getPhoneEdit();

    EditText getCaptchaEdit();

    EditText getPasswordEdit();

    CaptchaCountdown getCountdownHelper();

    CountryInfoBean getCountry();

    void onRegisterRequired();
}
