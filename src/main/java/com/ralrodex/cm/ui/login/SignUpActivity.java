/*
 * Drives the phone sign-up screen and, when started with type TYPE_BIND_PHONE, a bind-phone
 * variant of the same layout. The activity holds the views, the mode and the selected country. It
 * forwards registration, captcha sending, the agreement link and country picking to
 * SignUpPresenter, which reads the fields back through the LoginView getters. The country starts
 * from a lookup by the configured country code and can be replaced by the picker's result. It is
 * saved as the last selection after each login result and after a successful phone bind.
 */
package com.ralrodex.cm.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.login.helper.CaptchaCountdown;
import com.ralrodex.framework.task.TaskResult;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CountryInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.UserDataBean;

public class SignUpActivity extends AbsLoginActivity implements LoginView {

    /**
     * Static, so it is shared by every instance of this screen and survives between them. This
     * class only clears it, and while it is false every send tap is ignored.
     */
    public static boolean canSendCode = true;

    public static final String EXTRA_TYPE = "type";

    public static final int TYPE_SIGN_UP = 0;
    public static final int TYPE_BIND_PHONE = 1;

    private Button createAccountButton;
    private SignUpPresenter controller;

    private Button sendCodeButton;
    private EditText phoneEdit;
    private final ClickFilter clickFilter = new ClickFilter();
    private EditText verifyEdit;
    private EditText passwordEdit;
    private TextView agreementView;
    private CaptchaCountdown countdownHelper;
    private TextView areaCodeView;
    private EditText areaEdit;
    private View bindPhoneLayout;

    private CountryInfoBean selectedCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new SignUpPresenter();
        controller.init(this, this);
    }

    @Override
    protected void initViews() {
        // A missing extra means sign-up. A value other than 0 or 1 sets no title, registers
        // nothing from the keyboard and still reports the bind-phone page title.
        mode = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SIGN_UP);
        // Never null here, but its fields are all null when the database has no match or is not
        // yet copied.
        selectedCountry = CountryDataHelper.getInstance().queryCountryByCode();
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        sendCodeButton = (Button) findClickableView(R.id.btn_register_send_verifiy);
        phoneEdit = (EditText) findClickableView(R.id.et_register_phone);
        areaEdit = (EditText) findClickableView(R.id.et_area);
        areaCodeView = (TextView) findView(R.id.area_code);
        verifyEdit = (EditText) findClickableView(R.id.et_register_verifiy);
        passwordEdit = (EditText) findClickableView(R.id.et_register_password);
        createAccountButton = (Button) findClickableView(R.id.btn_register_create_account);
        bindPhoneLayout = findClickableView(R.id.sign_up_bind_phone);
        errorView = (TextView) findView(R.id.tv_register_error);
        ((ImageView) findView(R.id.toolbar_back)).setImageResource(R.drawable.toolbar_back);
        countdownHelper = new CaptchaCountdown(this, sendCodeButton);
        agreementView = (TextView) findView(R.id.tv_user_agreement);

        setupAgreementText();

        // The send button starts at 0.15 alpha.
        ViewUtils.setAlpha(sendCodeButton, 0.15f);
        ViewUtils.setHeight(findView(R.id.btn_register_create_account), ViewUtils.scaleHeight(667, 50));
        ViewUtils.setHeight(bindPhoneLayout, ViewUtils.scaleHeight(667, 50));
        ViewUtils.setMarginTop(findView(R.id.input_layout), ViewUtils.scaleHeight(667, 35));
        ViewUtils.setMarginTop(agreementView, ViewUtils.scaleHeight(667, 18));
    }

    @Override
    protected void adjustContentLayout() {
        View view = findView(R.id.abs_login_content_layout);
        if (view == null) {
            return;
        }

        ViewUtils.setHeight(view, ViewUtils.scaleWidth(667, 60));
        ViewUtils.setMarginTop(view, ViewUtils.scaleHeight(667, 35));
        ViewUtils.setPaddingTop(view, ViewUtils.scaleHeight(667, 20));
        ViewUtils.setPaddingBottom(view, ViewUtils.scaleWidth(667, 60));
    }

    private void setupAgreementText() {
        agreementView.setText(createAgreementSpan());
        // ClickableSpan only receives taps with LinkMovementMethod installed. The transparent
        // highlight hides the tap highlight on the link text.
        agreementView.setMovementMethod(LinkMovementMethod.getInstance());
        agreementView.setHighlightColor(ViewUtils.getColor(R.color.transparent));
    }

    private SpannableString createAgreementSpan() {
        SpannableString span = new SpannableString(getString(R.string.sign_up_agreement));
        span.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ViewUtils.getColor(R.color.standard_text_color_red));
                // The link is drawn red with no underline.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                controller.openRegisterPage();
            }
        }, 19, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    private void setupListeners() {
        phoneEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        verifyEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // setImeOptions replaces the earlier value, so the keyboard shows GO. The listener below
        // accepts DONE as well.
        passwordEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO) {
                    if (mode == TYPE_SIGN_UP) {
                        controller.register(TYPE_SIGN_UP);
                    } else if (TYPE_BIND_PHONE == mode) {
                        controller.register(TYPE_BIND_PHONE);
                    }
                }
                // Returning true for every action consumes it, so the keyboard's default handling
                // never runs for this field.
                return true;
            }
        });
        switch (mode) {
            case TYPE_SIGN_UP:
                setTitle(getString(R.string.register));
                break;
            case TYPE_BIND_PHONE:
                setTitle(getString(R.string.user_bind_phone));

                // Bind mode swaps the create button and agreement for the bind button, which
                // registers with TYPE_BIND_PHONE.
                createAccountButton.setVisibility(View.GONE);
                agreementView.setVisibility(View.GONE);
                bindPhoneLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Runs after the views are bound, because updateAreaDisplay writes to areaEdit and
        // areaCodeView.
        updateAreaDisplay();
    }

    public void updateAreaDisplay() {
        // selectedCountry can be null after the picker returns a result without the extra.
        boolean invalid = selectedCountry == null || selectedCountry.isInvalid();
        if (!invalid) {
            String area = AppConfig2.getInstance().isChinese() ? selectedCountry.cn_name : selectedCountry.en_name;
            areaEdit.setTextColor(Color.BLACK);
            areaEdit.setText(area);
            areaCodeView.setText(ViewUtils.getFormattedString(R.string.area_code, selectedCountry.area_code));
        } else {
            areaEdit.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            areaEdit.setText(ViewUtils.getString(R.string.area_hint));
            areaCodeView.setText(ViewUtils.getString(R.string.default_area_code));
        }
    }

    @Override
    protected TextView getErrorView() {
        return errorView;
    }

    @Override
    public void onLoginSucceed() {
        controller.toSetUser(this, getPageTitle());
    }

    @Override
    public void handleLoginResult(TaskResult<UserDataBean> result) {
        super.handleLoginResult(result);
        // Runs after every login result, success or failure; only a valid country, whose name and
        // area-code fields are non-null, is saved.
        if (selectedCountry != null && !selectedCountry.isInvalid()) {
            CountryDataHelper.getInstance().saveLastSelectedCountry(selectedCountry);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_up;
    }

    @Override
    public void onClick(View v) {
        // The 700 ms filter runs before super.onClick, so a too-fast tap also skips the base class
        // handling.
        if (clickFilter.isFastClick(700)) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_register_create_account:
                controller.register(TYPE_SIGN_UP);
                break;
            case R.id.btn_register_send_verifiy:
                // Only the first tap passes until canSendCode is set true again. The flag is
                // cleared before the request starts.
                if (!canSendCode) return;
                canSendCode = false;
                if (mode == TYPE_BIND_PHONE) {
                    // The second argument tells the presenter whether the button currently shows
                    // the resend label.
                    controller.sendCaptcha(TYPE_BIND_PHONE, isResendEnabled());
                } else {
                    controller.sendCaptcha(TYPE_SIGN_UP, isResendEnabled());
                }
                break;
            case R.id.et_area:
                // The picker's choice returns through onActivityResult under REQUEST_COUNTRY.
                controller.toCountryPicker();
                break;
            case R.id.et_register_password:
                clearErrorOnChange(passwordEdit);
                break;
            case R.id.et_register_phone:
                clearErrorOnChange(phoneEdit);
                break;
            case R.id.et_register_verifiy:
                clearErrorOnChange(verifyEdit);
                break;
            case R.id.sign_up_bind_phone:
                controller.register(TYPE_BIND_PHONE);
                break;
            default:
                break;
        }
    }

    @Override
    public EditText getPhoneEdit() {
        return phoneEdit;
    }

    @Override
    public EditText getCaptchaEdit() {
        return verifyEdit;
    }

    @Override
    public EditText getPasswordEdit() {
        return passwordEdit;
    }

    @Override
    public CaptchaCountdown getCountdownHelper() {
        return countdownHelper;
    }

    @Override
    public CountryInfoBean getCountry() {
        return selectedCountry;
    }

    @Override
    public void onRegisterRequired() {
        // CANCELED tells the caller that no account or binding was made here.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPhoneBound(int mbean, int mcoupon) {

        // Relies on selectedCountry and its three saved fields being non-null, as
        // saveLastSelectedCountry requires.
        CountryDataHelper.getInstance().saveLastSelectedCountry(selectedCountry);
        Intent intent = new Intent();
        // The caller receives the trimmed phone number and the area code of the selected country.
        intent.putExtra("bind_phone", phoneEdit.getText().toString().trim());
        intent.putExtra("bind_area_code", selectedCountry.area_code);
        setResult(Activity.RESULT_OK, intent);
        // The result is set before the reward screen opens, so the caller gets it once this
        // activity finishes.
        ActivityNavigator.openPresentMBean(this, mbean, mcoupon, getPageTitle(), 2);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择国家地区页面返回
        if (requestCode == CountryPickActivity.REQUEST_COUNTRY && resultCode == RESULT_OK) {
            // Null if the extra is missing. updateAreaDisplay then shows the hint and default area
            // code.
            selectedCountry = data.getParcelableExtra("key_country_info");
            updateAreaDisplay();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isFinishing is false when the activity is destroyed for recreation, so the presenter is
        // dropped only when the screen really closes.
        if (isFinishing()) {
            controller = null;
        }
    }

    @Override
    public String getPageTitle() {
        // Any mode other than TYPE_SIGN_UP reports the bind-phone title.
        return (mode == TYPE_SIGN_UP) ? "注册页" : "绑定手机";
    }


    public boolean isResendEnabled() {
        // Compares the button's text with this literal, so resend is detected only when the
        // countdown leaves exactly this text on the button.
        return StringUtils.isEqual(sendCodeButton.getText().toString(), "重新获取");
    }
}
