/*
 * Verification step before account cancellation. It shows the user's phone number, requests a
 * captcha through CaptchaPresenter and sends the typed code for validation. On onValidateSuccess
 * it opens LogOffActivity with the same user info and finishes itself. The intent must carry a
 * UserInfoBean under "key_user_info", because initViews reads its phone field.
 */
package com.ralrodex.cm.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.account.presenter.CaptchaPresenter;
import com.ralrodex.cm.account.view.CaptchaView;
import com.ralrodex.cm.ui.login.helper.CaptchaCountdown;
import com.ralrodex.framework.task.TaskResult;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CaptchaBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

public class LogOffVerifyActivity extends BaseActivity implements CaptchaView {

    private UserInfoBean userInfo;

    private Button sendCodeButton;
    private EditText codeInput;
    private Button logOffButton;

    private CaptchaCountdown captchaCountdown;
    private CaptchaPresenter presenter;

    /**
     * False from a send request until showCaptcha returns, whatever the result code, so repeated
     * taps send only one request.
     */
    private boolean canSendCode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, which dereferences userInfo.phone.
        parseIntent();
        setContentView(R.layout.activity_log_off_verify);
        initViews();

        presenter = new CaptchaPresenter(this);
    }

    private void parseIntent() {
        userInfo = (UserInfoBean) getIntent().getSerializableExtra("key_user_info");
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.log_off_acccount));
        TextView phoneNumTv = findView(R.id.phone_num_tv);
        phoneNumTv.setText(ViewUtils.formatString(R.string.log_off_phone, userInfo.phone));

        sendCodeButton = findClickableView(R.id.btn_send_verify);
        codeInput = findView(R.id.et_verify_code);
        logOffButton = findClickableView(R.id.btn_log_off);

        captchaCountdown = new CaptchaCountdown(this, sendCodeButton);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_send_verify:
                if (!canSendCode) {
                    return;
                }
                canSendCode = false;
                // The second argument tells the presenter whether the button currently shows the
                // resend label.
                presenter.requestCaptcha(userInfo, isResendLabel());
                break;

            case R.id.btn_log_off:
                submitCode();
                break;
        }
    }

    /**
     * Codes whose trimmed length is below four are rejected locally with the same toast as a
     * failed server check, for example "  123 " becomes "123" and is rejected.
     */
    private void submitCode() {
        String captcha = codeInput.getText().toString().trim();
        if (captcha.length() < 4) {
            onValidateError();
            return;
        }
        presenter.validateLogOffCaptcha(userInfo, captcha);
    }

    private void openLogOff() {
        Intent it = new Intent(this, LogOffActivity.class);
        it.putExtra("key_user_info", userInfo);
        ActivityNavigator.startActivity(this, it);
        // Finishing means Back from the cancellation screen does not return to this verification
        // step.
        finish();
    }

    private void onCaptchaSuccess(TaskResult<CaptchaBean> taskResult, int code) {
        ToastUtils.show(ViewUtils.getString(R.string.captche_send_succeed));

        // The server's expires value sets how long the send button counts down.
        int seconds = taskResult.getData().expires;
        captchaCountdown.start(seconds);
    }

    /**
     * True only when the send button's text exactly equals the literal resend label.
     */
    public boolean isResendLabel() {
        boolean isResend = false;
        if (StringUtils.isEqual(sendCodeButton.getText().toString(), "重新获取")) {
            isResend = true;
        }
        return isResend;
    }


    @Override
    public void showCaptcha(TaskResult<CaptchaBean> taskResult) {
        int code = taskResult.getCode();
        // Re-enabled before the code is examined, so any result, including unknown codes, allows
        // another attempt.
        canSendCode = true;
        switch (code) {
            case 0:
                onCaptchaSuccess(taskResult, code);
                break;
            case 20016:
                ToastUtils.show(getString(R.string.has_no_captcha));
                break;
            case 20017:
                ToastUtils.show(getString(R.string.captcha_send_failed));
                break;
        }
        // Checked separately from the switch, so warning codes also get the no-network toast.
        if (ResultCodes.isWarningCode(code)) {
            ToastUtils.show(ViewUtils.getString(R.string.sign_failed_no_net));
        }
    }

    @Override
    public void onValidateSuccess() {
        openLogOff();
    }

    @Override
    public void onValidateError() {
        ToastUtils.show(R.string.captcha_verify_failed);
    }
}
