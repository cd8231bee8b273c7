/*
 * Account security screen with bind-phone, change-password and log-off rows. createPresenter sets
 * the content view before it builds the presenter. The presenter's results arrive through
 * showUserInfo and showLogOffState, which build the rows. The cached userInfo decides which rows
 * show and where clicks go. Binding is offered only while no phone is stored, and the password row
 * appears only once a phone exists. Log-off goes through a verification screen when a phone is
 * bound. A successful bind result updates the cache in place, and a CloseEvent from the event bus
 * closes the screen.
 */
package com.ralrodex.cm.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.account.presenter.UserInfoPresenter;
import com.ralrodex.cm.account.view.UserInfoView;
import com.ralrodex.cm.event.CloseEvent;
import com.ralrodex.cm.ui.login.ModifyPasswordActivity;
import com.ralrodex.cm.ui.login.SignUpActivity;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import org.greenrobot.eventbus.Subscribe;

/**
 * 账号安全页面【注销、修改密码、绑定手机号】
 */
public class AccountSecurityActivity extends AbsPageActivity implements
         UserInfoView {

    /**
     * Result extras through which the bind screen returns the new phone and its area code.
     */
    public static final String KEY_BIND_PHONE = "bind_phone";
    public static final String KEY_BIND_AREA_CODE = "bind_area_code";
    /**
     * Extra key under which the cached UserInfoBean is handed to both log-off screens.
     */
    public static final String KEY_USER_INFO = "key_user_info";
    /**
     * Last bean from the presenter. While it is null, the phone row shows the bind prompt, the
     * password row is hidden, and the bind and log-off clicks do nothing.
     */
    private UserInfoBean userInfo;
    private TextView phoneView;

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // showUserInfo and showLogOffState look up views of this layout, so the layout is set
        // before the presenter exists.
        setContentView(R.layout.activity_account_security);
        initRefreshLayout();
        return new UserInfoPresenter(this);
    }

    private void initRefreshLayout() {
        setToolbarTitle(getString(R.string.account_security));
    }

    @Override
    public void showUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
        // A null bean is shown as an empty phone and area code, which brings up the bind prompt.
        bindPhoneItem(this.userInfo == null ? "" : this.userInfo.phone, this.userInfo == null ? "" : this.userInfo.areaCode);
        passwordItem();
    }

    @Override
    public void showLogOffState(boolean isLogOff) {
        showLogOff(isLogOff);
    }

    /**
     * When log-off is available the row is shown and set up. Otherwise it is gone and no listener
     * is attached.
     */
    private void showLogOff(boolean available) {
        if (!available) {
            findView(R.id.log_off).setVisibility(View.GONE);
            return;
        }
        findView(R.id.log_off).setVisibility(View.VISIBLE);
        setupItem(R.id.log_off, R.string.log_off_acccount);
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig config) {
        super.initActivityConfig(config);
        // Event bus registration is what lets onLogOffEvent receive CloseEvent.
        config.registerEventBus = true;
    }

    private void bindPhoneItem(String phone, String areaCode) {
        setupItem(R.id.user_info_bind_phone, R.string.user_bind_phone);
        View v = findViewById(R.id.user_info_bind_phone);
        v.findViewById(R.id.user_item_name).setVisibility(View.GONE);
        View phoneLayout = v
                .findViewById(R.id.user_name_phone_pwd_layout);

        // New params replace the layout's own, pinning the text container to the right edge, 30dp
        // in from it.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = ViewUtils.dpToPx(30f);
        phoneLayout.setLayoutParams(params);
        phoneView = v.findViewById(R.id.user_item_phone_num_pwd);
        phoneView.setVisibility(View.VISIBLE);
        showPhone(phone, areaCode);
    }

    /**
     * Shared row setup: the row is made visible, its clicks come here and its title is set. The
     * name/phone container is shown and the sex selector, which the same row layout also holds, is
     * hidden.
     */
    private void setupItem(int viewId, int title) {
        View user_info_bind_phone = findViewById(viewId);
        user_info_bind_phone.setVisibility(View.VISIBLE);
        user_info_bind_phone.setOnClickListener(this);
        TextView bind_phone_title = (TextView) user_info_bind_phone
                .findViewById(R.id.user_item_title);
        bind_phone_title.setText(title);
        View nameAndPhone = user_info_bind_phone.findViewById(R.id.user_name_phone_pwd_layout);
        View user_sex_layout = user_info_bind_phone.findViewById(R.id.user_sex_layout);
        nameAndPhone.setVisibility(View.VISIBLE);
        user_sex_layout.setVisibility(View.GONE);
    }

    public void showPhone(String phone, String areaCode) {
        if (StringUtils.isEmpty((CharSequence) phone)) {
            phoneView.setTextColor(ViewUtils.getColor(R.color.standard_theme_red));
            phoneView.setText(ViewUtils.getString(R.string.bind_phone_msg));
        } else {
            phoneView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            // Example: area code "86" and phone "12345" show the area_code format of "86", a
            // space, then "12345". An empty area code blanks the text even when a phone exists.
            phoneView.setText(TextUtils.isEmpty(areaCode) ? "" : ViewUtils.getString(R.string.area_code, new Object[]{areaCode}).concat(" ").concat(phone));
        }
    }

    private void passwordItem() {
        setupItem(R.id.user_info_password, R.string.user_password);
        View v = findViewById(R.id.user_info_password);
        View phoneLayout = v
                .findViewById(R.id.user_name_phone_pwd_layout);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = ViewUtils.dpToPx(30f);
        phoneLayout.setLayoutParams(params);
        v.findViewById(R.id.user_item_name).setVisibility(View.GONE);
        TextView tvPassword = v.findViewById(R.id.user_item_phone_num_pwd);
        tvPassword.setVisibility(View.VISIBLE);
        tvPassword.setTextColor(ViewUtils.getColor(R.color.user_reset_password));
        tvPassword.setText(getString(R.string.modifi_pwd));
        // This row depends on a bound phone, so it is rebuilt after every bind.
        if (userInfo == null || StringUtils.isEmpty((CharSequence) userInfo.phone))
            v.setVisibility(View.GONE);
        else
            v.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleBindResult(requestCode, resultCode, data);
    }

    private void handleBindResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one goBindPhone uses; any other result is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) { // 绑定成功
            ToastUtils.show(R.string.succeed_bind_phone);
            // The bean is changed in place, so the password and log-off screens opened later
            // receive the new phone.
            userInfo.phone = data.getStringExtra(KEY_BIND_PHONE);
            userInfo.areaCode = data.getStringExtra(KEY_BIND_AREA_CODE);
            showPhone(userInfo.phone, userInfo.areaCode);
            passwordItem();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.user_info_bind_phone:
                goBindPhone();
                break;
            case R.id.user_info_password:
                goModifyPassword();
                break;
            case R.id.log_off:
                if (userInfo == null) {
                    break;
                }
                // Accounts without a phone go straight to LogOffActivity and this screen finishes.
                // With a phone, verification comes first and this screen stays open.
                if (TextUtils.isEmpty(userInfo.phone)) {
                    goLogOff();
                } else {
                    goLogOffVerify();
                }
                break;
        }
    }

    private void goLogOff() {
        Intent intent = new Intent(this,
                LogOffActivity.class);
        intent.putExtra(KEY_USER_INFO, userInfo);
        ActivityNavigator.startActivity(this, intent);
        finish();
    }

    private void goLogOffVerify() {
        Intent intent = new Intent(this,
                LogOffVerifyActivity.class);
        intent.putExtra(KEY_USER_INFO, userInfo);
        ActivityNavigator.startActivity(this, intent);
    }

    private void goModifyPassword() {
        UmengStatistics.getInstance().clickpassword_f(getPageName());
        Intent intent = new Intent(AccountSecurityActivity.this, ModifyPasswordActivity.class);
        // ModifyPasswordActivity receives the bean, possibly null, under its own extra key.
        intent.putExtra("modify_password_msg", userInfo);
        ActivityNavigator.startActivity(this, intent);
    }

    private void goBindPhone() {
        // Clicks are ignored once a phone is bound, or while userInfo is null.
        if (userInfo == null || !StringUtils.isEmpty((CharSequence) userInfo.phone))
            return;
        UmengStatistics.getInstance().bound();
        UmengStatistics.getInstance().toBindPage("个人中心绑定", 1);
        Intent i = new Intent(this, SignUpActivity.class);
        i.putExtra("type", 1);
        // Request code 1 here must stay equal to the one checked in handleBindResult.
        ActivityNavigator.startActivityForResult(this, i, 1);
    }

    @Subscribe
    public void onLogOffEvent(CloseEvent event) {
        finish();
    }

    @Override
    public void showError() {
        super.showError();
        // After a load failure all three rows are hidden, which also removes their click targets.
        findView(R.id.user_info_bind_phone).setVisibility(View.GONE);
        findView(R.id.user_info_password).setVisibility(View.GONE);
        findView(R.id.log_off).setVisibility(View.GONE);
    }
}
