/*
 * Phone-and-password login screen built on AbsLoginActivity. The base onCreate calls initViews,
 * which binds the views and input listeners. LoginPresenter is then created and given this
 * activity, both as the SignUpController it reads input from and updates the screen through, and
 * as the focus listener of both fields. Taps on login, register, forgot password, country and the
 * OAuth buttons are forwarded to the presenter. onActivityResult takes the country picker's result
 * and passes every other result to ShareManager. onLoginSucceed returns RESULT_OK, posts an
 * ExposureEvent, shows a toast and closes the screen.
 */
package com.ralrodex.cm.ui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.login.LoginChannelChecker;
import com.ralrodex.cm.business.pay.PayChannels;
import com.ralrodex.cm.event.ExposureEvent;
import com.ralrodex.cm.ui.mine.UserInfoEditor;
import com.ralrodex.share.ShareManager;
import com.teltaza.base.event.EventBusUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;

public class LoginActivity extends AbsLoginActivity implements SignUpController {
    /**
     * Field type codes for clearFieldError and showFieldError. Any value other than FIELD_PHONE is
     * treated as the password field.
     */
    public static final int FIELD_PHONE = 0;
    public static final int FIELD_PASSWORD = 1;
    /**
     * Written through setFocusedField.
     */
    public int focusedField = FIELD_PHONE;
    private static final float DEFAULT_TEXT_SIZE = 12.f;
    private LoginPresenter loginPresenter;
    private ImageView logoView;
    private View qqLoginView;//QQ登录
    private View sinaLoginView;//新浪登录
    private View wechatLoginView;//微信登录
    private TextView tipView;
    private TextView areaCodeView;//国际电话区号
    private Button loginButton;//登录按钮
    private TextView promptView;
    private Button registerButton;//注册按钮
    private EditText phoneEditText;//手机号码编辑框
    private EditText areaEditText;//地区名称编辑框
    private EditText passwordEditText;//密码编辑框
    private CountryInfoBean selectedCountry;
    private View huaweiLoginView;
    private View loginPromptView;
    private int marginTop;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An existing presenter is reused, and onDestroy clears it only when the activity is
        // finishing.
        if (loginPresenter == null) {
            loginPresenter = new LoginPresenter();
        }
        loginPresenter.init(this, this);
        // The QQ install check runs only on the "google" channel. onQqInstallChecked then hides
        // the QQ button if it is not installed.
        if ("google".equals(AppConfig2.getInstance().getChannel())) {
            loginPresenter.checkQqInstalled();
        }
        // These fields are non-null here only because super.onCreate has already called initViews.
        phoneEditText.setOnFocusChangeListener(loginPresenter);
        passwordEditText.setOnFocusChangeListener(loginPresenter);
    }

    @Override protected void onResume() {
        super.onResume();
        // The country is reloaded on every resume, including on return from the picker.
        loginPresenter.loadCountry();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        bindViews();
        bindListeners();
    }

    /**
     * 绑定views
     */
    private void bindViews() {
        logoView = (ImageView) findView(R.id.login_logo);
        passwordEditText = (EditText) findClickableView(R.id.pas_et);
        loginButton = (Button) findClickableView(R.id.btn_login);
        registerButton = (Button) findClickableView(R.id.btn_register);
        // This fills the base class's errorView directly, which getErrorView then returns.
        errorView = (TextView) findView(R.id.tv_login_error);
        areaEditText = (EditText) findClickableView(R.id.et_area);
        areaCodeView = (TextView) findClickableView(R.id.area_code);
        phoneEditText = (EditText) findClickableView(R.id.et_login_phone);
        qqLoginView = findClickableView(R.id.iv_login_qq);
        sinaLoginView = findClickableView(R.id.iv_login_sina);
        wechatLoginView = findClickableView(R.id.iv_login_wechat);
        huaweiLoginView = findClickableView(R.id.iv_login_huawei);
        loginPromptView = findView(R.id.login_prompt);
        // The Huawei button is shown only when PayChannels.isPayAvailable() is true.
        ViewUtils.setVisible(huaweiLoginView, PayChannels.isPayAvailable());

        ImageView backImageView = (ImageView) findClickableView(R.id.back);
        findClickableView(R.id.forget_pas_tv);
        // This replaces the base left, top and bottom margins. The right margin set by
        // adjustContentLayout is kept.
        View contentLayout = findView(R.id.abs_login_content_layout);
        ViewUtils.setMarginLeft(contentLayout, ViewUtils.scaleWidth(667, 144));
        ViewUtils.setMarginTop(contentLayout, ViewUtils.scaleHeight(667, 50));
        ViewUtils.setMarginBottom(contentLayout, 0);

        // This is posted so that the logo has been measured. The upward shift is scaled from its
        // measured height.
        logoView.post(new Runnable() {
            @Override
            public void run() {
                // 根据底图位置，向上移
                float padV = ViewUtils.scaleRatio(logoView.getHeight(), 110, 103);
                ViewCompat.setTranslationY(logoView, -padV);
            }
        });

        contentLayout = findView(R.id.third_login_layout);

        View forgetPasswordView = findView(R.id.forget_pas_tv);
        // The same value is used for the forgot-password top padding and the error label's top
        // margin.
        int paddingTop = ViewUtils.scaleHeight(667, 18);
        forgetPasswordView.setPadding(forgetPasswordView.getPaddingLeft(), paddingTop
                , forgetPasswordView.getPaddingRight(), ViewUtils.scaleHeight(667, 34));

        ViewUtils.setMarginTop(errorView, paddingTop);
        // From KitKat on, the back button gets 33 dp of top padding; older versions get 2 dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //如果是4.4及以上，同时状态栏是沉浸式的，标题栏的margintop需要额外考虑。
            marginTop = ViewUtils.dpToPx(33.f);
        } else {
            marginTop = ViewUtils.dpToPx(2.f);
        }
        backImageView.setPadding(ViewUtils.dpToPx(12.f), marginTop, ViewUtils.dpToPx(12.f)
                , 0);

        // This must run after the fields above are bound, because it writes to them.
        showLastLoginChannel();
    }

    private void showLastLoginChannel() {
        //上次登录
        if (LoginChannelChecker.isLastPhoneLogin()) {
            String lastLoginPhone = getSavedPhone();
            // If no phone number is saved, nothing is prefilled.
            if (StringUtils.isEmpty(lastLoginPhone)) {
                return;
            }
            phoneEditText.setText(lastLoginPhone);
            // The cursor is moved to the end of the prefilled number after a 100 ms delay.
            phoneEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Editable editable = phoneEditText.getText();
                    if (editable != null) {
                        phoneEditText.setSelection(editable.toString().length());
                    }
                }
            }, 100);
        } else if (LoginChannelChecker.isLastQqLogin()) {
            showPromptBelow(qqLoginView);
        } else if (LoginChannelChecker.isLastSinaLogin()) {
            showPromptBelow(sinaLoginView);
        } else if (LoginChannelChecker.isLastWechatLogin()) {
            showPromptBelow(wechatLoginView);
        } else if(LoginChannelChecker.isLastHuaweiLogin()) {
            showPromptBelow(huaweiLoginView);
        }
    }

    private void showPromptBelow(final View view) {
        // The 100 ms delay lets the button be laid out, so getLeft and getWidth are meaningful.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int x = view.getLeft();
                int width = view.getWidth();
                LogUtils.debug("login_prompt", "------------ x = " + x + ", width = " + width);
                loginPromptView.setVisibility(View.VISIBLE);
                // The prompt's x is the button's centre minus 15 dp. For example, a left of 200
                // px, a width of 48 px and 15 dp = 45 px at density 3 give 179 px.
                loginPromptView.animate().translationX(x + width / 2 - ViewUtils.dpToPx(15.f));
            }
        }, 100);
    }

    @NonNull private String getSavedPhone() {
        // The number is read from preferences under this key, with an empty-string default.
        return SpUtils.getStringWithDefault("login_user_phone_num", "");
    }

    @Override
    protected TextView getErrorView() {
        return errorView;
    }

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The error is cleared only once the field is emptied, not on every keystroke.
            if (StringUtils.isEmpty(s)) {
                clearErrorOnChange(phoneEditText);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (StringUtils.isEmpty(s)) {
                clearErrorOnChange(passwordEditText);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 绑定监听器
     */
    private void bindListeners() {
        phoneEditText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        phoneEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // This call replaces DONE, so the keyboard shows GO. The listener still accepts both.
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    loginPresenter.login();
                }
                // Returning true for every action consumes it, so the keyboard's default handling
                // never runs.
                return true;
            }
        });

        phoneEditText.addTextChangedListener(phoneWatcher);

        passwordEditText.addTextChangedListener(passwordWatcher);
    }

    @Override public void onClick(View v) {
        // Taps that the click filter reports as too fast (700) are dropped before super.onClick
        // and the switch.
        if (clickFilter.isFastClick(700)) {
            return;
        }
        super.onClick(v);

        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_login://登录
                loginPresenter.login();
                break;
            case R.id.btn_register://注册
                UmengStatistics.getInstance().exposureregister();
                // The currently selected country, possibly null, is passed on to the sign-up flow.
                loginPresenter.toSignUp(selectedCountry);
                break;
            case R.id.et_area://国家选择
                loginPresenter.toCountryPicker();
                break;
            case R.id.et_login_phone://手机编辑框
                clearErrorOnChange(phoneEditText);
                break;
            case R.id.forget_pas_tv:
                UmengStatistics.getInstance().clickpassword_f(getPageName());
                loginPresenter.toResetPassword(selectedCountry);
                break;
            case R.id.iv_login_qq://qq登录
                // lastResume is set before the OAuth login, so that handleLoginResult can report
                // this channel.
                UserInfoEditor.lastResume = "QQ";
                loginPresenter.oauthLogin(this, ShareManager.TYPE_QQ);
                break;
            case R.id.iv_login_sina://新浪登录
                UserInfoEditor.lastResume = "Sina";
                loginPresenter.oauthLogin(this, ShareManager.TYPE_WEIBO);
                break;
            case R.id.iv_login_wechat://微信登录
                UserInfoEditor.lastResume = "Wechat";
                loginPresenter.oauthLogin(this, ShareManager.TYPE_WECHAT);
                break;
            case R.id.iv_login_huawei://华为登录
                UserInfoEditor.lastResume = "HuaWei";
                // Huawei login goes through ShareManager's plugin type.
                loginPresenter.oauthLogin(this, ShareManager.TYPE_PLUGIN);
                break;
            case R.id.pas_et://密码编辑框
                clearErrorOnChange(passwordEditText);
                break;
        }
    }

    @Override public String getPageName() {
        return "登录页";
    }

    @Override
    public void onPasswordFocused() {
        logoView.setImageResource(R.drawable.pic_sign_padan_02);
    }

    @Override
    public void onPhoneFocused() {
        logoView.setImageResource(R.drawable.pic_sign_padan_01);
    }

    @Override
    public void clearFieldError(int type) {
        if (type == FIELD_PHONE) {
            clearErrorOnChange(phoneEditText);
        } else {
            clearErrorOnChange(passwordEditText);
        }
    }

    @Override
    public void showFieldError(int type, String errMsg) {
        // Any type other than FIELD_PHONE selects the password field.
        EditText next;
        if (type == FIELD_PHONE) {
            next = phoneEditText;
        } else {
            next = passwordEditText;
        }

        showError(next, errMsg);
    }

    @Override
    public String getPhone() {
        // Before the views are bound, this returns an empty string. Otherwise the text is trimmed.
        if (phoneEditText == null) {
            return "";
        }
        return phoneEditText.getText().toString().trim();
    }

    @Override
    public String getPassword() {
        if (passwordEditText == null) {
            return "";
        }
        return passwordEditText.getText().toString().trim();
    }

    @Override
    public void setFocusedField(int type) {
        this.focusedField = type;
    }

    @Override
    public void showGuideDialog() {
        GuildDialogManager.getInstance(this).showManually();
    }

    @Override
    public void setCountry(CountryInfoBean country) {
        selectedCountry = country;

        // A null or invalid country shows the grey hint and the default area code.
        boolean isOff = country == null || country.isInvalid();
        if (isOff) {
            areaEditText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            areaEditText.setText(ViewUtils.getString(R.string.area_hint));
            areaCodeView.setText(ViewUtils.getString(R.string.default_area_code));
        } else {
            boolean isChinese = AppConfig2.getInstance().isChineseLanguage();
            String countryName = isChinese ? country.cn_name : country.en_name;
            areaEditText.setTextColor(Color.BLACK);
            areaEditText.setText(countryName);
            // The country's area code is inserted into the area_code format string.
            areaCodeView.setText(ViewUtils.formatString(R.string.area_code, new Object[]{country.area_code}));
        }
    }

    @Override
    public CountryInfoBean getCountry() {
        return selectedCountry;
    }

    @Override
    public void onQqInstallChecked(Boolean installed) {
        // If QQ is installed, the button stays as it is.
        if (installed) {
            return;
        }
        qqLoginView.setVisibility(View.GONE);
    }

    @Override
    public void onLoginSucceed() {
        // RESULT_OK tells the caller that the login succeeded before the screen closes.
        setResult(RESULT_OK);
        EventBusUtils.post(new ExposureEvent());

        ToastUtils.show(getString(R.string.login_succeed));
        finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.debug(TAG, "onActivityResult");
        // Only an OK result from the country picker is handled here. A cancelled pick and every
        // other request go to ShareManager for its OAuth flows.
        if (requestCode == CountryPickActivity.REQUEST_COUNTRY && resultCode == RESULT_OK) {
            // The picked country is read from the "key_country_info" extra, saved as the last
            // selection, and then shown.
            selectedCountry = data.getParcelableExtra("key_country_info");
            CountryDataHelper.getInstance().saveLastSelectedCountry(selectedCountry);
            setCountry(selectedCountry);
        } else {
            ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is dropped only when the activity is really finishing, not on a
        // configuration-change destroy.
        if (this.isFinishing()) {
            loginPresenter = null;
        }
    }
}
