/*
 * Resets an account password in two steps tied to a phone number. Step one takes a country (from
 * the launching intent or from CountryPickActivity), the phone and a captcha requested with the
 * send button. verifyPhone sends them through resetPasswordStepOne, and a successful
 * verifyCallback switches the form to the password step. Step two encrypts the new password and
 * sends it with the phone and area code through resetPasswordStepTwo. A successful resetCallback
 * hands the result to handleLoginResult, and onLoginSucceed opens home. The static captchaReady
 * flag is shared by all instances of the page.
 */
package com.ralrodex.cm.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.login.LoginChannelChecker;
import com.ralrodex.cm.data.actions.LoginActions;
import com.ralrodex.cm.ui.login.helper.CaptchaCountdown;
import com.ralrodex.framework.task.TaskManager.ResultListener;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CaptchaBean;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.UserDataBean;

/**
 * 重置密码的activity
 */
public class ResetPasswordActivity extends AbsLoginActivity {
    public static final String RESET_SUCCEED = "reset_succeed";
    /**
     * Alpha given to the send button and both step radios while pressed.
     */
    public static final float PRESS_ALPHA = 0.1f;

    private EditText areaEdit;
    private TextView areaCodeText;
    private EditText phoneEdit;
    private EditText verifyCodeEdit;
    private LinearLayout verifyLayout;

    private EditText passwordEdit;
    private final ClickFilter clickFilter = new ClickFilter();
    private RadioButton stepOneRadio;
    private RadioButton stepTwoRadio;
    private Button nextButton;
    private Button sendCaptchaButton;

    private CaptchaCountdown captchaCountdown;
    private CountryInfoBean countryInfo;
    /**
     * True until phone and code are verified; it decides whether the next button runs verifyPhone
     * or submitNewPassword.
     */
    private boolean stepOneActive = true;
    private boolean sending;
    // Blocks further captcha requests until the pending one has answered
    private static boolean captchaReady = true;

    /**
     * Handles the captcha request reply. Failures are logged to Umeng with "code-message", and
     * captchaReady is reset on every outcome so the send button works again. Code 0 starts the
     * countdown, and the listed codes show an inline error on the phone field or a toast. Other
     * codes show a toast only when ResultCodes.isWarningCode accepts them. It returns true in
     * every case.
     */
    private ResultListener<CaptchaBean> captchaCallback = new ResultListener<CaptchaBean>() {

        @Override
        public boolean onResult(TaskResult<CaptchaBean> taskResult) {
            int code = taskResult.getCode();

            if (code != 0) {
                String extra = code + "-" + taskResult.getMessage();
                UmengStatistics.getInstance().modifyPassword("登录页", "失败", extra);
            }
            captchaReady = true;

            if (code == 0) {
                onCaptchaSent(taskResult, code);
                return true;
            } else if (code == 20022) {
                showError(phoneEdit, getString(R.string.phone_alredy_exist));
            } else if (code == 20024) {
                showError(phoneEdit,
                        getString(R.string.account_not_exist));
            } else if (code == 20036) {
                ToastUtils.show(ViewUtils.getString(R.string.account_log_off_state));
                if (ResultCodes.isWarningCode(code)) {
                    ToastUtils.show(ViewUtils.getString(R.string.sign_failed_no_net));
                }
            }
            else if (code == 20016) {
                ToastUtils.show(getString(R.string.has_no_captcha));
            } else if (code == 20015 /*验证码手机号格式错误*/) {
                showError(phoneEdit,
                        getString(R.string.phone_format_wrong));
            } else if (code == 20017/* captcha 发送失败*/) {
                ToastUtils.show(getString(
                        R.string.captcha_send_failed));
            } else {
                if (ResultCodes.isWarningCode(code)) {
                    ToastUtils.show(ViewUtils.getString(R.string.sign_failed_no_net));
                }
            }
            return true;
        }
    };

    /**
     * Handles step one's verification. Code 0 clears stepOneActive and reveals the password field.
     * Every failure is logged: codes 20015, 20024, 20020 and 20021 put their message on the code
     * field, and 20007 puts count_freeze on the phone field. For example, 20020 and 20021 both
     * show verify_not_right. All paths return true.
     */
    private ResultListener<UserDataBean> verifyCallback = new ResultListener<UserDataBean>() {
        @Override
        public boolean onResult(TaskResult<UserDataBean> taskResult) {
            int code = taskResult.getCode();
            if (code == 0) {
                stepOneActive = false;
                showPasswordStep();
                return true;
            } else {
                reportFailure(taskResult, code);
                if (code == 20015) {
                    //手机格式错误
                    showError(verifyCodeEdit,
                            ViewUtils.getString(R.string.phone_format_wrong));
                    return true;
                } else if (code == 20024) {
                    showError(verifyCodeEdit,
                            getString(R.string.account_not_exist));
                    return true;

                } else if (code == 20021) {
                    showError(verifyCodeEdit,
                            getString(R.string.verify_not_right));
                    return true;
                } else if (code == 20020) {
                    showError(verifyCodeEdit,
                            getString(R.string.verify_not_right));
                    return true;
                } else if (code == 20007) {
                    //冻结
                    showError(phoneEdit,
                            getString(R.string.count_freeze));
                    return true;
                }
            }

            return true;
        }
    };

    /**
     * Handles step two. Code 0 sets the login channel to 0 before passing the result to
     * handleLoginResult, and logs success. Code 20027 shows modifi_pwd_time_out on the password
     * field and returns true. Any other code is logged and returns false.
     */
    private ResultListener<UserDataBean> resetCallback = new ResultListener<UserDataBean>() {
        @Override
        public boolean onResult(TaskResult<UserDataBean> taskResult) {
            int code = taskResult.getCode();

            if (code == 0) {
                LoginChannelChecker.setChannel(0);
                handleLoginResult(taskResult);

                UmengStatistics.getInstance().modifyPassword("登录页", "成功",
                        getString(R.string.reset_pwd_success));
                return true;
            }

            if (code == 20027) {
                showError(passwordEdit, ViewUtils.getString(R.string.modifi_pwd_time_out));
                reportFailure(taskResult, code);
                return true;
            }
            reportFailure(taskResult, code);

            return false;
        }
    };

    @Override
    protected void initViews() {
        // The country from the launching intent may be null. In that case verifyPhone and
        // submitNewPassword do nothing until a country is picked, and captcha requests send an
        // empty area code.
        countryInfo = getIntent().getParcelableExtra("key_country_info");
        initPhoneStep();
        initEditorActions();
    }

    private void initPhoneStep() {
        initToolbar();
        
        verifyCodeEdit = findClickableView(R.id.et_reset_verifiCode);
        phoneEdit = findClickableView(R.id.et_reset_phone);
        passwordEdit = findClickableView(R.id.et_reset_password);
        verifyLayout = findView(R.id.layout_reset_verify);
        stepOneRadio = findView(R.id.radio_btn_reset_step_one);
        stepTwoRadio = findView(R.id.radio_btn_reset_step_two);
        // errorView is an inherited field; it must be set here because getErrorView returns it.
        errorView = findView(R.id.tv_reset_error);
        nextButton = findClickableView(R.id.btn_reset_next_complete);
        areaEdit = findClickableView(R.id.et_area);
        areaCodeText = findClickableView(R.id.area_code);

        sendCaptchaButton = findClickableView(R.id.btn_reset_send_verifiy);

        ViewUtils.setPressAlpha(sendCaptchaButton, PRESS_ALPHA);
        ViewUtils.setPressAlpha(stepOneRadio, PRESS_ALPHA);
        ViewUtils.setPressAlpha(stepTwoRadio, PRESS_ALPHA);
        ViewUtils.setHeight(findView(R.id.layout_step), ViewUtils.scaleWidth(667, 35));
        ViewUtils.setTextSize(passwordEdit, ViewUtils.scaleWidth(667, 40));
        ViewUtils.setHeight(nextButton, ViewUtils.scaleHeight(667, 35));
        nextButton.setText(getString(R.string.next_setup));
        captchaCountdown = new CaptchaCountdown(this, sendCaptchaButton);
        // Starts on step one and shows the area from countryInfo, or the hint and the default code
        // when it is absent.
        showPhoneStep();
        refreshAreaCode();
    }

    private void initToolbar() {
        ImageView back = findView(R.id.toolbar_back);
        back.setImageResource(R.drawable.toolbar_back);
        setTitle(getString(R.string.reset_pwd));
    }

    @Override
    protected TextView getErrorView() {
        return errorView;
    }

    private void initEditorActions() {
        // Done or Go on the code field runs verifyPhone, and on the password field runs
        // submitNewPassword. Each listener accepts both actions and returns false.
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        verifyCodeEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_GO);

        verifyCodeEdit.setOnEditorActionListener(editorActionListener);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    submitNewPassword();
                }
                return false;
            }
        });
    }

    private TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        verifyPhone();
                    }
                    return false;
                }
            };

    /**
     * Sends step one only when the country is set and valid and both the phone and the code are
     * non-empty. With no valid country it returns without any error message.
     */
    private void verifyPhone() {
        String phone = phoneEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();

        if (countryInfo != null && !countryInfo.isInvalid()) {
            if (checkPhone(phone) && isNotEmpty(verifyCode)) {
                LoginActions.resetPasswordStepOne(phone, countryInfo.area_code, verifyCode, verifyCallback);
            }
        }
    }

    public void refreshAreaCode() {
        // True when countryInfo is null or invalid. In a Chinese environment the country's cn_name
        // is shown in black, otherwise its en_name. Without a country, the gray hint and the
        // default area code string are shown.
        final boolean countryInfoNull = countryInfo == null || countryInfo.isInvalid();
        if (!countryInfoNull) {
            String countryName = AppConfig2.getInstance().isChineseEnv() ? countryInfo.cn_name
                    : countryInfo.en_name;
            areaEdit.setTextColor(Color.BLACK);
            areaEdit.setText(countryName);
            areaCodeText.setText(ViewUtils.formatString(R.string.area_code, countryInfo.area_code));
        } else {
            areaEdit.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            areaEdit.setText(ViewUtils.getString(R.string.area_hint));
            areaCodeText.setText(ViewUtils.getString(R.string.default_area_code));
        }
    }

    /**
     * The code is not sent to step two, yet checkInputs still requires it to be non-empty. The
     * password is trimmed and encrypted with the device id before sending.
     */
    private void submitNewPassword() {
        String phone = phoneEdit.getText().toString().trim();
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (countryInfo != null && !countryInfo.isInvalid()) {
            if (checkInputs(phone, password, verifyCode)) {
                String pwd = LoginUtils.encryptWithDeviceId(password);
                LoginActions.resetPasswordStepTwo(phone, countryInfo.area_code, pwd, resetCallback);
            }
        }
    }

    private boolean checkInputs(String phone, String password, String verifyCode) {
        if (!checkPhone(phone)) {
            return false;
        }

        if (!checkPassword(password)) {
            return false;
        }

        return isNotEmpty(verifyCode);
    }

    /**
     * Only checks for an empty phone. Resetting captchaReady here matters because onClick clears
     * it before calling checkPhone, and a failed check sends no request, so no callback follows to
     * reset it.
     */
    private boolean checkPhone(String phone) {
        if (StringUtils.isEmpty(phone)) {
            String errorStr = getResources().
                    getString(R.string.phone_not_empty);
            showError(phoneEdit, errorStr);
            captchaReady = true;
            return false;
        }


        return true;
    }

    private boolean isNotEmpty(String str) {
        return !StringUtils.isEmpty(str);
    }

    /**
     * Accepts 6 to 20 characters; callers pass a trimmed value, so surrounding spaces don't count.
     * For example, 21 characters shows password_format_wrong on the password field.
     */
    private boolean checkPassword(String password) {
        if (password.length() < 6
                || password.length() > 20) {
            String errorStr =
                    getResources().getString(R.string.password_format_wrong);
            showError(passwordEdit, errorStr);
            return false;
        }

        if (StringUtils.isEmpty(password)) {
            String errorStr = getResources().
                    getString(R.string.password_not_empty);
            showError(passwordEdit, errorStr);
            return false;
        }
        return true;
    }

    /**
     * Switches the form to step two. The verify layout is hidden, the password field is shown and
     * focused, and the button reads set_complete. The page and a 重置密码-设置密码 event are tracked.
     */
    public void showPasswordStep() {
        stepOneRadio.setChecked(false);
        stepTwoRadio.setChecked(true);
        nextButton.setText(getString(R.string.set_complete));
        verifyLayout.setVisibility(View.GONE);
        passwordEdit.setVisibility(View.VISIBLE);
        passwordEdit.requestFocus();
        UmengStatistics.trackPage(getPageName());
        UmengStatistics.trackEvent("重置密码-设置密码");
    }

    public void showPhoneStep() {
        stepOneRadio.setChecked(true);
        nextButton.setText(getString(R.string.next_setup));
        verifyLayout.setVisibility(View.VISIBLE);
        passwordEdit.setVisibility(View.GONE);
    }

    private void reportFailure(TaskResult<UserDataBean> taskResult, int code) {
        String extra = code + "-" + taskResult.getMessage();
        UmengStatistics.getInstance().modifyPassword("登录页", "失败", extra);
    }

    /**
     * The expires value from the response data sets the countdown length on the send button.
     */
    private void onCaptchaSent(TaskResult<CaptchaBean> taskResult, int code) {
        ToastUtils.show(ViewUtils.getString(R.string.captche_send_succeed));

        int expires = taskResult.getData().expires;
        LogUtils.debug(TAG, "" + code);
        captchaCountdown.start(expires);
    }

    /**
     * After a reset that logs in, the home screen is opened before this page finishes.
     */
    @Override
    public void onLoginSucceed() {
        ActivityNavigator.openHome(this);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (clickFilter.isFastClick(700)) {
            return;
        }

        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_reset_send_verifiy:
                // captchaReady is cleared before validating. An empty phone resets it in
                // checkPhone; otherwise the captcha callback resets it. With no country, the
                // request goes out with an empty area code.
                if (!captchaReady) {
                    return;
                }
                captchaReady = false;
                String phone = phoneEdit.getText().toString().trim();
                String areaCode = countryInfo == null ? "" : countryInfo.area_code;
                if (checkPhone(phone)) {
                    LoginActions.requestCaptchaScene2(phone, areaCode, captchaCallback, isResendState());
                }
                break;
            case R.id.btn_reset_next_complete:
                // A non-empty phone is required before either step runs; stepOneActive chooses
                // which one.
                if (checkPhone(phoneEdit.getText().toString())) {
                    if (stepOneActive) {
                        verifyPhone();
                    } else {
                        submitNewPassword();
                    }
                }
                break;
            case R.id.et_reset_phone:
                clearErrorOnChange(phoneEdit);
                break;
            case R.id.et_reset_verifiCode:
                clearErrorOnChange(verifyCodeEdit);
                break;
            case R.id.et_reset_password:
                clearErrorOnChange(passwordEdit);
                break;
            case R.id.et_area:
                openCountryPicker();
                break;
        }
    }

    /**
     * True when the send button's text equals 重新获取. The result is passed as the last argument of
     * requestCaptchaScene2.
     */
    public boolean isResendState() {
        if (StringUtils.isTextEqual(sendCaptchaButton.getText().toString(), "重新获取")) {
            return true;
        }
        return false;
    }

    private void openCountryPicker() {
        Intent intent = new Intent(this, CountryPickActivity.class);
        ActivityNavigator.startActivityForResult(this, intent, CountryPickActivity.REQUEST_COUNTRY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_COUNTRY is the request code used in openCountryPicker. The pick is saved as the
        // last selected country before the display refresh.
        if (requestCode == CountryPickActivity.REQUEST_COUNTRY && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK reply is expected to carry an Intent with key_country_info. That country
            // replaces the one from the launching intent for all later requests.
            countryInfo = data.getParcelableExtra("key_country_info");
            CountryDataHelper.getInstance().saveLastSelectedCountry(countryInfo);
            refreshAreaCode();
        }
    }

    @Override
    public String getPageName() {
        return "重置密码-验证手机";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }
}
