/*
 * Changes an account's password from an old and a new password typed on screen. The phone and area
 * code come from a UserInfoBean in the launching intent, read once during initViews. The confirm
 * button or the keyboard's Done/Go action runs submit, which checks that both fields are 6 to 20
 * characters, encrypts them with the device id and sends them through LoginActions.changePassword.
 * resultCallback logs the outcome to Umeng and turns known error codes into an inline error, a
 * toast or closing the page. On success it passes the result to handleLoginResult; the
 * onLoginSucceed hook then closes the activity.
 */
package com.ralrodex.cm.ui.login;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.actions.LoginActions;
import com.ralrodex.framework.task.TaskManager.ResultListener;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.UserDataBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

/**
 * 设置新密码
 */
public class ModifyPasswordActivity extends AbsLoginActivity {
    private View sureButton;
    private EditText newPasswordEdit;
    private EditText oldPasswordEdit;
    /**
     * Phone and area code are copied from userInfo in loadUserInfo and sent unchanged with every
     * changePassword request.
     */
    private String phone;
    private String areaCode;
    private UserInfoBean userInfo;
    private final ClickFilter clickFilter = new ClickFilter();

    /**
     * Handles the changePassword reply. Each reply is first logged to Umeng, as 失败 with
     * "code-message" or as 成功, and a nonzero code is then mapped to a UI reaction. For example,
     * code 20025 puts old_pwd_wrong on the old-password field and returns true. A nonzero code
     * missing from the switch returns false.
     */
    private ResultListener<UserDataBean> resultCallback = new ResultListener<UserDataBean>() {
        @Override
        public boolean onResult(TaskResult<UserDataBean> taskResult) {
            int code = taskResult.getCode();

            if (code != 0) {
                String extra = code + "-" + taskResult.getMessage();
                UmengStatistics.getInstance().modifyPassword(getPageName(), "失败", extra);
            } else {
                UmengStatistics.getInstance().modifyPassword(getPageName(), "成功",
                        getString(R.string.modifi_pwd_success));
            }

            if (code != 0) {
                switch (code) {
                    case 20025:
                        showError(oldPasswordEdit, getString(R.string.old_pwd_wrong));
                        return true;
                    // Codes 10001 and 20004 close the page without any message.
                    case 10001:
                    case 20004:
                        finish();
                        return true;
                    case 20026:
                        ToastUtils.show(R.string.failed_modify);
                        return true;
                    case 20027:
                        ToastUtils.show(R.string.failed_modify);
                        return true;
                }
                return false;
            }

            // Code 0 shows a success toast and passes the result to handleLoginResult in
            // AbsLoginActivity.
            ToastUtils.show(R.string.succeed_modify);
            handleLoginResult(taskResult);
            return true;
        }
    };

    private TextView.OnEditorActionListener editorActionListener =
            new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Either Done or Go from the new-password keyboard submits; returning false
                    // leaves the action unconsumed.
                    if (actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        submit();
                    }
                    return false;
                }
            };

    @Override
    protected void initViews() {
        oldPasswordEdit = findClickableView(R.id.modify_old_edit);
        oldPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        newPasswordEdit = findClickableView(R.id.modify_new_edit);
        newPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        newPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
        newPasswordEdit.setOnEditorActionListener(editorActionListener);

        sureButton = findClickableView(R.id.modify_btn_sure);

        ViewUtils.setHeight(sureButton, ViewUtils.scaleWidth(667, 65));
        loadUserInfo();
    }

    /**
     * Requires the launching intent to carry a UserInfoBean under modify_password_msg. Its fields
     * are read straight away, so an intent without one fails here during initViews.
     */
    private void loadUserInfo() {
        userInfo = (UserInfoBean) getIntent()
                .getSerializableExtra("modify_password_msg");
        phone = userInfo.phone;
        areaCode = userInfo.areaCode;
    }

    @Override
    protected TextView getErrorView() {
        return findView(R.id.tv_modify_error);
    }

    /**
     * Returns true only for a string of 6 to 20 characters; otherwise it shows the matching error
     * on the given field. For example, a 5-character password fails the length test and shows
     * password_format_wrong.
     */
    private boolean checkPassword(String password, EditText editText) {
        if (StringUtils.isEmpty(password)) {
            String errorStr = getResources().
                    getString(R.string.password_not_empty);
            showError(editText, errorStr);
            return false;
        }

        if (password.length() < 6
                || password.length() > 20) {
            String errorStr =
                    getResources().getString(R.string.password_format_wrong);
            showError(editText, errorStr);
            return false;
        }
        return true;
    }

    @Override
    protected void onLoginSucceed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // A click for which isFastClick(700) returns true is dropped before the base class sees
        // it.
        if (clickFilter.isFastClick(700)) {
            return;
        }
        super.onClick(v);
        switch (v.getId()) {
            case R.id.modify_btn_sure:
                submit();
                break;
            case R.id.modify_new_edit:
                clearErrorOnChange(newPasswordEdit);
                break;
            case R.id.modify_old_edit:
                clearErrorOnChange(oldPasswordEdit);
                break;
        }
    }

    /**
     * The fields are checked in order, so an empty old password stops before the new one is
     * checked. Only when both pass are the encrypted values sent, together with the stored phone
     * and area code.
     */
    private void submit() {
        String oldPwd = oldPasswordEdit.getText().toString();
        String newPwd = newPasswordEdit.getText().toString();
        String encryOldPwd = LoginUtils.encryptWithDeviceId(oldPwd);
        String encryNewPwd = LoginUtils.encryptWithDeviceId(newPwd);
        if (checkPassword(oldPwd, oldPasswordEdit)
                && checkPassword(newPwd, newPasswordEdit)) {
            LoginActions.changePassword(phone, areaCode, encryOldPwd, encryNewPwd, resultCallback);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_password;
    }

    @Override
    public String getPageName() {
        return "修改密码";
    }
}
