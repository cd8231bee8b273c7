/*
 * Shared base for the login screens. onCreate sets the subclass layout, hides the toolbar title
 * and bottom line, takes the error label from the subclass, applies content margins, and then lets
 * the subclass build its views. showError and clearError turn one shared error state on and off,
 * tracked by hasError. handleLoginResult saves the returned user id and token and reports the
 * login channel to statistics. It then fetches user info and calls the subclass's onLoginSucceed
 * whether that fetch succeeds or fails.
 */
package com.ralrodex.cm.ui.login;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jzvd.R;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.ui.mine.UserInfoEditor;
import com.ralrodex.cm.ui.mine.UserInfoManager;
import com.ralrodex.fk2.api.ITaskListener;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.framework.task.TaskResult;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.HashUtils;
import com.teltaza.base.utils.KeyboardUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.UserDataBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

public abstract class AbsLoginActivity extends BaseActivity {
    public boolean hasError = false;
    public int mode;
    public TextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findView calls below, because they look up toolbar
        // views inside it.
        setContentView(getLayoutId());
        findView(R.id.toolbar_layout).setBackgroundColor(Color.TRANSPARENT);
        findView(R.id.toolbar_title).setVisibility(View.GONE);
        findView(com.ralrodex.cm.R.id.toolbar_bottom_line).setVisibility(View.GONE);
        setToolbarTitle("");
        // This runs before initViews. A subclass whose getErrorView returns a field that it only
        // fills in initViews gets null here, and that field is then set by initViews itself.
        errorView = getErrorView();
        // This runs before initViews, so a subclass can replace these margins while it binds its
        // views.
        adjustContentLayout();
        initViews();
    }

    protected abstract TextView getErrorView();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * 调整内容布局，适配ui。
     */
    protected void adjustContentLayout() {
        View contentLayout = findView(com.ralrodex.cm.R.id.abs_login_content_layout);
        // A layout without this id keeps its own margins.
        if(contentLayout == null){
            return;
        }
        ViewUtils.setMarginLeft(contentLayout, ViewUtils.scaleWidth(667, 60));
        ViewUtils.setMarginTop(contentLayout, ViewUtils.scaleHeight(667, 35));
        ViewUtils.setMarginBottom(contentLayout, ViewUtils.scaleHeight(667, 70));
        ViewUtils.setMarginRight(contentLayout, ViewUtils.scaleWidth(667, 60));
    }

    /**
     * Precondition: errorView is non-null. The field and the label both turn red and the keyboard
     * opens on the field. hasError is set so that a later clearErrorOnChange will undo this.
     */
    public void showError(EditText editText, String error) {
        editText.requestFocus();
        editText.setTextColor(ViewUtils.getColor(com.ralrodex.cm.R.color.standard_text_color_red));
        errorView.setVisibility(View.VISIBLE);
        errorView.setTextColor(ViewUtils.getColor(com.ralrodex.cm.R.color.standard_text_color_red));
        errorView.setText(error);
        KeyboardUtils.showSoftInput(this, editText);
        hasError = true;
    }

    /**
     * Only the given field goes back to black, but the label is hidden and hasError is reset for
     * every field. A second field left red by an earlier showError stays red.
     */
    public void clearError(EditText editText) {
        editText.setTextColor(ViewUtils.getColor(com.ralrodex.cm.R.color.standard_text_color_black));
        errorView.setVisibility(View.GONE);
        hasError = false;
    }

    public void clearErrorOnChange(EditText editText) {
        if (hasError) {
            clearError(editText);
        }
    }

    public void handleLoginResult(TaskResult<UserDataBean> result) {
        // A null result or null data skips saving and statistics, but the user info fetch below
        // still runs.
        UserDataBean data = null == result ? null : result.getData();
        if (null != data) {
            String token = data.userToken;
            String userId = data.userId;
            LoginUtils.saveLogin(userId, token);
            // "Phone" is the channel reported when LoginPresenter.loginSucceeded is false.
            String lastResume = "Phone";
            // When the static flag is set, the channel comes from UserInfoEditor.lastResume, which
            // LoginActivity sets to "QQ", "Sina", "Wechat" or "HuaWei" before an OAuth login.
            if (LoginPresenter.loginSucceeded) {
                lastResume = UserInfoEditor.lastResume;
                ActivityNavigator.openPresentMBean(this, data.mbeans, data.mcoupons, getPageName(), 0);
                // An empty lastResume skips both statistics calls.
                if (!StringUtils.isEmpty(lastResume)) {
                    UmengStatistics.getInstance().loginchannel(lastResume);
                    // The user id is passed to sign-in statistics only as a hash.
                    UmengStatistics.onSignIn(lastResume, HashUtils.hash(userId));
                }
            } else {
                UmengStatistics.getInstance().loginchannel(lastResume);
            }
        }
        UserInfoManager.fetchUserInfo(new ITaskListener() {
            @Override
            public void onTaskSucceed(ApiType keyId, Object params, Object result) {
                onLoginSucceed();
                // The user info arrives in params, not in result. Null data counts as not
                // official.
                UserInfoBean data = (UserInfoBean) params;
                LoginUtils.setOfficial(null != data && data.isOfficial());
            }

            @Override
            public boolean onTaskFailed(ApiType keyId, int error, String msg, Object error_msg) {
                // A failed fetch still completes the login and clears the official flag.
                onLoginSucceed();
                LoginUtils.setOfficial(false);
                return true;
            }
        }, false);
    }

    protected abstract void onLoginSucceed();

    /**
     * 设置标题文字
     *
     * @param stringRes 标题文字
     */
    protected void setTitle(String stringRes) {
        ((TextView)findView(R.id.title)).setText(stringRes);
    }

    /**
     * 显示密码
     *
     * @param editText 密码编辑框
     */
    protected void showPassword(EditText editText) {
        // The password characters are shown as typed instead of being masked.
        editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 隐藏密码
     *
     * @param editText 密码编辑框
     */
    protected void hidePassword(EditText editText) {
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

}
