package com.ralrodex.cm.ui.login;

import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;

/**
 * Contract for sign-up and phone-binding actions, covering country selection and verification-code
 * sending.
 */
public interface SignUpController {
    void sendVerifyCode(int source, String area);

    void signUp(int resultCode);

    CountryInfoBean getCountry();

    void setCountry(CountryInfoBean country);

    String getPhone();

    String getPassword();

    void selectCountry();

    void createAccount();

    void onDetach();

    void bindPhone(int resultCode);

    void setSendEnabled(Boolean enabled);
}
