package com.ralrodex.cm.ui.login;

import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;

/**
 * Screen side of LoginPresenter: field errors, the logo swap on focus, the chosen country, the
 * entered phone and password, the guide dialog after login and the QQ button.
 */
public interface SignUpController {
    void showFieldError(int field, String errMsg);

    void clearFieldError(int field);

    CountryInfoBean getCountry();

    void setCountry(CountryInfoBean country);

    String getPhone();

    String getPassword();

    void onPasswordFocused();

    void showGuideDialog();

    void onPhoneFocused();

    void setFocusedField(int field);

    void onQqInstallChecked(Boolean installed);
}
