/*
 * Runs the phone-and-password login screen and third-party OAuth login, reading input from a
 * SignUpController view and reporting results to an AbsLoginActivity. init has to run first,
 * because the methods read the view and activity it stores. Phone login goes login → checkInput →
 * LoginActions.login → phoneLoginCallback. OAuth login goes oauthLogin → ShareManager
 * authorization → onAuthSuccess → LoginActions.loginWithOpenUser → loginCallback →
 * reportLoginType. On success both paths hand the result to the activity and notify
 * TodaySubscriptionMgr, while the country lookup and the QQ check run off the main thread and
 * return their results to the view on it.
 */
package com.ralrodex.cm.ui.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.login.LoginChannelChecker;
import com.ralrodex.cm.data.actions.LoginActions;
import com.ralrodex.cm.data.TodaySubscriptionMgr;
import com.ralrodex.cm.ui.base.LoadingDialogUtils;
import com.ralrodex.framework.task.TaskManager;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.utils.LoginUtils;
import com.ralrodex.share.AuthCallback;
import com.ralrodex.share.ShareManager;
import com.ralrodex.share.model.AuthResult;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.UserDataBean;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.functions.Consumer;

/**
 * Serves as the focus listener for the two input fields and as the AuthCallback that
 * ShareManager.authorize reports back to.
 */
public class LoginPresenter implements View.OnFocusChangeListener, AuthCallback {
    private static final String TAG = "LoginPresenterCompl";

    private SignUpController view;
    private AbsLoginActivity activity;
    /**
     * Static, so every instance shares it; init resets it to false and only a code-0 result in
     * loginCallback sets it to true, so phone login leaves it unchanged.
     */
    public static boolean loginSucceeded = false;
    /**
     * Platform chosen in oauthLogin, read later by reportLoginType once the server login succeeds.
     */
    private int loginType;

    /**
     * Receives the server result of the OAuth login started in onAuthSuccess. Returns true only
     * for code 0; the logged-off code 20036 shows a password-field error and still returns false,
     * as does every other code.
     */
    TaskManager.ResultListener<UserDataBean> loginCallback = new TaskManager.ResultListener<UserDataBean>() {
        @Override
        public boolean onResult(TaskResult<UserDataBean> result) {
            int code = result.getCode();

            switch (code) {
                case 0: {
                    loginSucceeded = true;
                    if (activity != null) {
                        activity.handleLoginResult(result);
                    }
                    // Relies on loginType having been set by oauthLogin before authorization
                    // began.
                    reportLoginType();
                    TodaySubscriptionMgr.INSTANCE.onLogin();
                    return true;
                }
                case 20036: {
                    view.showFieldError(LoginActivity.FIELD_PASSWORD, ViewUtils.getString(R.string.account_log_off_state));
                    break;
                }
            }

            return false;
        }
    };

    /**
     * Receives the phone-login result; unlike loginCallback it dismisses the loading dialog shown
     * by login, records channel 0 itself and returns true for every code.
     */
    private TaskManager.ResultListener<UserDataBean> phoneLoginCallback = new TaskManager.ResultListener<UserDataBean>() {
        @Override
        public boolean onResult(TaskResult<UserDataBean> result) {
            int code = result.getCode();
            // Dismissed before the switch so the dialog closes on success, on each listed error
            // and on unlisted codes alike.
            LoadingDialogUtils.dismissLoading();
            switch (code) {
                case 0: {
                    LoginChannelChecker.recordLoginChannel(0);
                    activity.handleLoginResult(result);
                    view.showGuideDialog();
                    TodaySubscriptionMgr.INSTANCE.onLogin();
                    break;
                }
                case 20024: {
                    view.showFieldError(LoginActivity.FIELD_PASSWORD, ViewUtils.getString(R.string.account_not_exist));
                    break;
                }
                case 20025: {
                    view.showFieldError(LoginActivity.FIELD_PASSWORD, ViewUtils.getString(R.string.wrong_password));
                    break;
                }
                case 20036: {
                    view.showFieldError(LoginActivity.FIELD_PASSWORD, ViewUtils.getString(R.string.account_log_off_state));
                    break;
                }
                //帐号已经冻结
                case 20007: {
                    view.showFieldError(LoginActivity.FIELD_PASSWORD, ViewUtils.getString(R.string.count_freeze));
                    break;
                }
                case 20015: {
                    view.showFieldError(LoginActivity.FIELD_PASSWORD, ViewUtils.getString(R.string.phone_format_wrong));
                    break;
                }
            }

            // Checked apart from the switch; a code that matches no case and is not a warning code
            // shows no message at all.
            if (ResultCodes.isWarningCode(code)) {
                ToastUtils.show(ViewUtils.getString(R.string.login_failed_no_net));
            }
            return true;
        }
    };

    /**
     * Also clears the static loginSucceeded flag left from any earlier screen.
     */
    public void init(AbsLoginActivity activity, SignUpController view) {
        loginSucceeded = false;
        this.activity = activity;
        this.view = view;
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    public void loadCountry() {
        // Looks up the current country on the computation scheduler and hands it to the view on
        // the main thread.
        io.reactivex.Single.fromCallable(new Callable<CountryInfoBean>() {
            @Override
            public CountryInfoBean call() throws Exception {
                return CountryDataHelper.getInstance().getCurrentCountry();
            }
        }).subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<CountryInfoBean>() {
                    @Override
                    public void accept(CountryInfoBean countryInfoBean) throws Exception {
                        view.setCountry(countryInfoBean);
                    }
                });
    }

    /**
     * The password is hashed and the request sent only after checkInput passes; the loading dialog
     * shown here is dismissed in phoneLoginCallback.
     */
    public void login() {
        String phone = view.getPhone();
        String pass = view.getPassword();
        CountryInfoBean country = view.getCountry();
        // Falls back to an empty area code when no country is chosen, though checkInput rejects a
        // null country before the value is used.
        String areaCode = country == null ? "" : country.area_code;
        if (checkInput(country, phone, pass)) {
            // The password is not trimmed here, so leading or trailing spaces are part of what
            // gets encrypted.
            String passMD5 = LoginUtils.encryptWithDeviceId(pass);
            LoadingDialogUtils.showLoading(activity, R.string.tip_loging);
            LoginActions.login(phone, passMD5, areaCode, phoneLoginCallback);
        }
    }

    /**
     * Checks country, then phone, then password presence, then password length, stopping at the
     * first failure so only one field error shows at a time.
     */
    public boolean checkInput(CountryInfoBean country, String phone, String passWord) {
        // A missing or invalid country is reported on the phone field with the phone-empty
        // message.
        if (country == null || country.isInvalid()) {
            view.showFieldError(LoginActivity.FIELD_PHONE, ViewUtils.getString(R.string.phone_not_empty));
            return false;
        }

        // A phone of only spaces counts as empty: "  " trims to "" and is rejected.
        if (phone == null || phone.trim().equals("")) {
            view.showFieldError(LoginActivity.FIELD_PHONE, ViewUtils.getString(R.string.phone_not_empty));
            return false;
        }

        if (StringUtils.isEmpty((CharSequence) passWord)) {
            view.showFieldError(LoginActivity.FIELD_PASSWORD, activity.getString(R.string.password_not_empty));
            return false;
        }

        // Accepts 6 to 20 characters inclusive: a 5-character password fails, 6 and 20 pass, 21
        // fails.
        if (passWord.length() < 6 || passWord.length() > 20) {
            view.showFieldError(LoginActivity.FIELD_PASSWORD, activity.getResources().getString(R.string.password_format_wrong));
            return false;
        }
        return true;
    }

    /**
     * Records a register-exposure statistic, then opens SignUpActivity with a "type" extra of 0.
     */
    public void toSignUp(CountryInfoBean countryInfoBean) {
        UmengStatistics.getInstance().exposureregister();
        Intent intent = new Intent(activity, SignUpActivity.class);
        intent.putExtra("type", 0);
        ActivityNavigator.startActivity(activity, intent);
    }

    /**
     * Opens the reset-password screen, passing the chosen country under the "key_country_info"
     * extra.
     */
    public void toResetPassword(CountryInfoBean countryInfoBean) {
        Intent intent = new Intent(activity, ResetPasswordActivity.class);
        intent.putExtra("key_country_info", countryInfoBean);
        ActivityNavigator.startActivity(activity, intent);
    }

    public void oauthLogin(Activity activity, int loginType) {
        // Stored before authorization starts because the success path reads it in reportLoginType.
        this.loginType = loginType;
        // The dialog is dismissed by whichever of onAuthSuccess, onAuthFail or onAuthCancel
        // ShareManager calls.
        LoadingDialogUtils.showLoading(activity, R.string.tip_loging);
        ShareManager.getInstance().authorize(activity, loginType, this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs both when a field gains and when it loses focus, since hasFocus is not checked;
        // either way the field's error is cleared and the matching view hook is called.
        switch (v.getId()) {
            case R.id.et_login_phone:
                view.clearFieldError(LoginActivity.FIELD_PHONE);
                view.onPhoneFocused();
                break;
            case R.id.pas_et:
                view.clearFieldError(LoginActivity.FIELD_PASSWORD);
                view.onPasswordFocused();
                break;
        }
    }

    @Override
    public void onAuthSuccess(@io.reactivex.annotations.NonNull AuthResult authResult) {
        LoadingDialogUtils.dismissLoading();
        // An empty openId ends the flow silently, with no toast and no server request.
        if (StringUtils.isEmpty(authResult.openId)) {
            return;
        }

        // Runs after the dialog has been dismissed; its result goes to loginCallback.
        LoginActions.loginWithOpenUser(authResult, loginCallback);
    }

    @Override
    public void onAuthFail() {
        LoadingDialogUtils.dismissLoading();
        ToastUtils.show(activity.getString(R.string.oauth_fail));
    }

    @Override
    public void onAuthCancel() {
        LoadingDialogUtils.dismissLoading();
        ToastUtils.show(ViewUtils.getString(R.string.oauth_cancle));
    }

    // Maps the authorization platform to the reported login channel
    private void reportLoginType() {
        // Phone login records channel 0 in phoneLoginCallback, so here QQ is 1, Weibo 2, WeChat 3
        // and the plugin type 4; any other loginType records nothing.
        switch (loginType) {
            case ShareManager.TYPE_WECHAT: {
                LoginChannelChecker.recordLoginChannel(3);
                break;
            }
            case ShareManager.TYPE_WEIBO: {
                LoginChannelChecker.recordLoginChannel(2);
                break;
            }
            case ShareManager.TYPE_QQ: {
                LoginChannelChecker.recordLoginChannel(1);
                break;
            }
            case ShareManager.TYPE_PLUGIN: {
                LoginChannelChecker.recordLoginChannel(4);
                break;
            }
        }
    }

    /**
     * The picker's result comes back under CountryPickActivity.REQUEST_COUNTRY.
     */
    public void toCountryPicker() {
        Intent intent = new Intent(activity, CountryPickActivity.class);
        ActivityNavigator.startActivityForResult(activity, intent, CountryPickActivity.REQUEST_COUNTRY);
    }

    /**
     * CheckResult is suppressed for the same reason as in loadCountry.
     */
    @SuppressLint("CheckResult")
    public void checkQqInstalled() {
        // Scans the installed package names off the main thread, comparing without regard to case
        // and returning at the first match; the Boolean then reaches the view on the main thread.
        io.reactivex.Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<PackageInfo> pinfo = CMApp.getInstance().getPackageManager().getInstalledPackages(0);
                for (int i = 0; i < pinfo.size(); i++) {
                    if (pinfo.get(i).packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                        return true;
                    }
                }
                return false;
            }
        }).subscribeOn(RxSchedulers.computation())
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean isInstalled) throws Exception {
                        view.onQqInstallChecked(isInstalled);
                    }
                });
    }

}
