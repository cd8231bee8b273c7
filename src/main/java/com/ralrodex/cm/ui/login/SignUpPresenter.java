/*
 * Runs the sign-up screen: it sends verification codes, then either registers a new account or
 * binds a phone, validating the form before each request. init has to be called first, since it
 * caches the three EditText fields and the countdown helper from the LoginView and attaches the
 * text watchers that the other methods read. sendCaptcha leads to captchaCallback, which starts
 * the countdown on success; register leads to registerCallback or bindPhoneCallback depending on
 * its type. The static SignUpActivity.canSendCode flag is set back to true whenever a captcha
 * response arrives or the phone check fails, and the counts saved by registerCallback are later
 * passed on by toSetUser.
 */
package com.ralrodex.cm.ui.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.login.LoginChannelChecker;
import com.ralrodex.cm.data.actions.LoginActions;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.ui.login.helper.CaptchaCountdown;
import com.ralrodex.cm.ui.mine.SetUserActivity;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.BindPhoneBean;
import com.teltaza.ebk.provider.api.bean.comic.CaptchaBean;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.UserDataBean;

public class SignUpPresenter {

    private static final String TAG = "SignUpPresenterCompl";

    private LoginView loginView;
    private AbsLoginActivity activity;
    /**
     * Bean count from the last successful registration, never negative; read by toSetUser.
     */
    private int mbeans = 0;
    /**
     * Coupon count, kept the same way as mbeans.
     */
    private int mcoupons = 0;

    /**
     * Cached from the LoginView in init and null until then.
     */
    private EditText phoneEdit;
    private EditText captchaEdit;
    private EditText passwordEdit;

    private CaptchaCountdown countdownHelper;


    /**
     * Handles a captcha response. Every code first sets canSendCode back to true so another code
     * can be requested; phone-related server errors go to the phone field and the rest become
     * toasts. Always returns true.
     */
    private TaskManager.ResultListener<CaptchaBean> captchaCallback = new TaskManager.ResultListener<CaptchaBean>() {
        @Override
        public boolean onResult(TaskResult<CaptchaBean> result) {
            int code = result.getCode();
            SignUpActivity.canSendCode = true;
            switch (code) {
                case 0: {
                    onCaptchaSent(result);
                    break;
                }
                case 20015: {
                    activity.showError(phoneEdit, activity.getString(R.string.phone_format_wrong));
                    break;
                }
                case 20016: {
                    ToastUtils.show(ViewUtils.getString(R.string.has_no_captcha));
                    break;
                }
                case 20022: {
                    activity.showError(phoneEdit, activity.getString(R.string.phone_alredy_exist));
                    break;
                }
                case 20024: {
                    activity.showError(phoneEdit, activity.getString(R.string.phone_not_exist));
                    break;
                }
                case 20017: {
                    ToastUtils.show(ViewUtils.getString(R.string.captcha_send_failed));
                    break;
                }
                // An unlisted code shows a network toast only when it is a warning code; otherwise
                // nothing is shown.
                default:
                    if (ResultCodes.isWarningCode(code)) {
                        ToastUtils.show(ViewUtils.getString(R.string.sign_failed_no_net));
                    }

                    break;

            }
            return true;
        }
    };

    /**
     * Handles the registration response: on code 0 it saves the bean and coupon counts, records
     * login channel 0 and passes the result to the activity; error codes are shown on the captcha
     * field. Always returns true.
     */
    private TaskManager.ResultListener<UserDataBean> registerCallback = new TaskManager.ResultListener<UserDataBean>() {
        @Override
        public boolean onResult(TaskResult<UserDataBean> result) {
            int code = result.getCode();
            switch (code) {
                case 0: {
                    if (result != null) {
                        UserDataBean beans = result.getData();
                        if (beans != null) {
                            // Counts not above zero are stored as 0: mbeans 30 stays 30, while 0
                            // or -5 becomes 0; missing data resets both counts to 0.
                            if (beans.mbeans > 0) {
                                mbeans = beans.mbeans;
                            } else {
                                mbeans = 0;
                            }
                            if (beans.mcoupons > 0) {
                                mcoupons = beans.mcoupons;
                            } else {
                                mcoupons = 0;
                            }
                        } else {
                            mbeans = 0;
                            mcoupons = 0;
                        }
                    } else {
                        mbeans = 0;
                        mcoupons = 0;
                    }
                    LoginChannelChecker.recordLoginChannel(0);
                    activity.handleLoginResult(result);
                    break;
                }
                case 20020:
                    activity.showError(captchaEdit, activity.getString(R.string.verify_not_right));
                    break;
                case 20016: {
                    activity.showError(captchaEdit, activity.getString(R.string.verify_has_no_captcha));
                    break;
                }
                case 20021: {
                    activity.showError(captchaEdit, activity.getString(R.string.verify_expired));
                    break;
                }
                case 20015: {
                    activity.showError(captchaEdit, activity.getString(R.string.phone_format_wrong));
                    break;
                }
                default:
                    if (ResultCodes.isWarningCode(code)) {
                        ToastUtils.show(activity.getString(R.string.sign_failed_no_net));
                    }
                    break;

            }
            return true;
        }
    };

    /**
     * Handles the phone-binding response. Codes 20020 and 20021 show the same captcha error, and
     * 10001 asks the view to lead the user to registration; unlike the other listeners it returns
     * false for any unlisted code.
     */
    private TaskManager.ResultListener<BindPhoneBean> bindPhoneCallback = new TaskManager.ResultListener<BindPhoneBean>() {
        @Override
        public boolean onResult(TaskResult<BindPhoneBean> result) {
            int code = result.getCode();
            switch (code) {
                case 0: {
                    ToastUtils.show(activity.getString(R.string.succeed_bind_phone));
                    UmengStatistics.getInstance().bindSuccess();
                    BindPhoneBean bindPhoneBeans = result.getData();
                    // Without data the binding still counts as a success, but onPhoneBound is not
                    // called.
                    if (bindPhoneBeans != null) {
                        loginView.onPhoneBound(bindPhoneBeans.mbeans, bindPhoneBeans.mcoupons);
                    }
                    break;
                }
                case 20020: {
                    activity.showError(captchaEdit, activity.getString(R.string.verify_not_right));
                    break;
                }
                case 20021: {
                    activity.showError(captchaEdit, activity.getString(R.string.verify_not_right));
                    break;
                }
                case 10001: {
                    loginView.onRegisterRequired();
                    break;
                }
                default:
                    return false;
            }
            return true;
        }
    };

    /**
     * The fields are fetched before the watchers are attached to them; each call attaches the
     * watchers again, so a second init on the same fields registers them twice.
     */
    public void init(AbsLoginActivity activity, LoginView view) {
        this.activity = activity;
        this.loginView = view;

        this.phoneEdit = view.getPhoneEdit();
        this.captchaEdit = view.getCaptchaEdit();
        this.passwordEdit = view.getPasswordEdit();
        this.countdownHelper = view.getCountdownHelper();

        this.phoneEdit.addTextChangedListener(phoneWatcher);
        this.captchaEdit.addTextChangedListener(captchaWatcher);
        this.passwordEdit.addTextChangedListener(passwordWatcher);
    }

    /**
     * type 0 requests scene-1 codes and any other type scene-3 codes, with isVoice passed through;
     * a missing country yields an empty area code.
     */
    public void sendCaptcha(int type, boolean isVoice) {
        String phone = phoneEdit.getText().toString().trim();
        CountryInfoBean country = loginView.getCountry();
        String areaCode = country == null ? "" : country.area_code;
        if (!checkPhone(phone)) {
            return;
        }

        if (type == 0) {
            LoginActions.requestCaptchaScene1(phone, areaCode, captchaCallback, isVoice);
        } else {
            LoginActions.requestCaptchaScene3(phone, areaCode, captchaCallback, isVoice);
        }
    }

    /**
     * Only an empty phone is rejected here; a bad format comes back from the server as code 20015.
     * Resetting canSendCode lets the user try sending again after this error.
     */
    private boolean checkPhone(String phone) {
        if (StringUtils.isEmpty((CharSequence) phone)) {
            activity.showError(phoneEdit, activity.getResources().getString(R.string.phone_not_empty));
            SignUpActivity.canSendCode = true;
            return false;
        }
        return true;
    }

    /**
     * After validation the trimmed password is encrypted with encryptWithDeviceId; type 0
     * registers a new account and any other type binds the phone.
     */
    public void register(int type) {
        String phone = phoneEdit.getText().toString().trim();
        CountryInfoBean country = loginView.getCountry();
        String areaCode = country == null ? "" : country.area_code;
        String captcha = captchaEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        // Only the captcha's length is logged, not its value.
        LogUtils.debug(TAG, "captcha length: " + captcha.length());
        if (!checkForm(phone, password, captcha)) {
            return;
        }

        String passwordMD5 = LoginUtils.encryptWithDeviceId(password);
        if (type == 0) {
            LoginActions.register(phone, areaCode, passwordMD5, captcha, registerCallback);
        } else {
            LoginActions.bindPhone(phone, areaCode, passwordMD5, captcha, bindPhoneCallback);
        }
    }

    /**
     * Called only for code 0; the response's expires value goes to the countdown helper unchanged.
     */
    private void onCaptchaSent(TaskResult<CaptchaBean> result) {
        ToastUtils.show(ViewUtils.getString(R.string.captche_send_succeed));
        int expires = result.getData().expires;
        countdownHelper.start(expires);
    }

    /**
     * Checks phone, then password, then captcha, stopping at the first failure so at most one
     * field error appears.
     */
    private boolean checkForm(String phone, String password, String code) {
        if (!checkPhone(phone)) {
            return false;
        }

        if (!checkPassword(password)) {
            return false;
        }

        return validateCaptcha(code);
    }

    /**
     * An empty captcha fails without showing any field error.
     */
    private boolean validateCaptcha(String code) {
        return !StringUtils.isEmpty(code);
    }

    /**
     * Accepts 6 to 20 characters inclusive: "abc12" (5) fails with the verify-password error,
     * "abc123" (6) passes.
     */
    private boolean checkPassword(String password) {
        if (password.length() < 6 || password.length() > 20) {
            activity.showError(passwordEdit, activity.getString(R.string.verify_password_err));
            return false;
        }

        if (StringUtils.isEmpty(password)) {
            activity.showError(passwordEdit, activity.getString(R.string.password_not_empty));
            return false;
        }
        return true;
    }

    /**
     * Records the page name with CustomEventManager, then opens the about URL as a web page with
     * the same title.
     */
    public void openRegisterPage() {
        CustomEventManager.getInstance().putParam("viewName", "注册页");
        ActivityNavigator.openWebSubject(activity, WebUrls.getAboutUrl(), null,"注册页");
    }


    /**
     * Passes the counts from the last successful registration, or 0 for both if there was none;
     * finishing the sign-up activity after starting the new screen removes it from the back stack.
     */
    public void toSetUser(SignUpActivity signUpActivity, String phone) {
        Intent intent = new Intent(signUpActivity, SetUserActivity.class);
        intent.putExtra("sign_succeed_mbean", mbeans);
        intent.putExtra("sign_succeed_mcoupon", mcoupons);
        ActivityNavigator.startActivity(signUpActivity, intent);

        signUpActivity.finish();
    }

    /**
     * Clears the phone field's error only once the text is empty; other edits leave an existing
     * error shown.
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isEmpty(s)) {
                activity.clearErrorOnChange(phoneEdit);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as phoneWatcher, applied to the captcha field.
     */
    private TextWatcher captchaWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isEmpty(s)) {
                activity.clearErrorOnChange(captchaEdit);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Same rule as phoneWatcher, applied to the password field.
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isEmpty(s)) {
                activity.clearErrorOnChange(passwordEdit);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The picker's result comes back under CountryPickActivity.REQUEST_COUNTRY.
     */
    public void toCountryPicker() {
        Intent intent = new Intent(activity, CountryPickActivity.class);
        ActivityNavigator.startActivityForResult(activity, intent, CountryPickActivity.REQUEST_COUNTRY);
    }

}
