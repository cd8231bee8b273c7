/*
 * Bridges HMS sign-in to the app's LoginCallback. init and connect act only on the Huawei channel.
 * login saves the callback in a field and starts sign-in; the result handler either calls
 * onFailure or passes the account to sendLoginInfo, which fills LoginParams, serialises a UserInfo
 * into it and calls onSuccess on that saved callback.
 */
package com.ralrodex.cm.huaweipay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.hwid.handler.SignInHandler;
import com.huawei.hms.support.api.hwid.SignInHuaweiId;
import com.ralrodex.cm.business.common.channel.ChannelUtils;
import com.ralrodex.fk3.account.LoginPlatform;
import com.ralrodex.share.LoginCallback;
import com.ralrodex.share.ShareCallback;
import com.ralrodex.share.SharePlatform;
import com.ralrodex.share.model.LoginParams;
import com.ralrodex.share.model.PayInfo;
import com.ralrodex.share.model.ShareInfo;
import com.ralrodex.utils.AppInfo;
import com.ralrodex.utils.FileUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;

public class HuaWeiLoginPlatform implements LoginPlatform, SharePlatform {

    private final static String TAG = "HuaWeiLoginPlatform";

    private static final int REQUEST_CODE_SIGN_IN            = 1114;
    private static final int REQUEST_CODE_SHARE              = 1115;

    /**
     * Set by login and read later from the asynchronous sign-in result; a second login before the
     * first result replaces it, so both results report to the newer callback.
     */
    private LoginCallback callback;

    @Override
    public void init(Application application) {
        if (ChannelUtils.isHuawei()) {
            HMSAgent.init(application);
        }
    }

    @Override
    public void connect(final Activity activity) {
        if (ChannelUtils.isHuawei()) {
            HMSAgent.connect(activity, new ConnectHandler() {
                @Override
                public void onConnect(int rst) {
                    LogUtils.d(TAG, "HMS connect end:" + rst);
                    // The update check runs for every connect result, including a non-zero rst,
                    // which is only logged.
                    HMSAgent.checkUpdate(activity);
                }
            });
        }
    }

    @Override
    public void login(LoginCallback callback) {
        this.callback = callback;
        HMSAgent.Hwid.signIn(true, new SignInHandler() {

            @Override
            public void onResult(int status, SignInHuaweiId info) {
                // Success needs status 0 and a non-null account; anything else goes to onFailure,
                // with no detail passed on.
                if (status == 0 && info != null) {
                    sendLoginInfo(info);
                } else {
                    HuaWeiLoginPlatform.this.callback.onFailure();
                }
            }
        });
    }

    @Override
    public void share(ShareInfo shareInfo, ShareCallback callback) {
    }

    @Override
    public void pay(PayInfo payInfo, ShareCallback callback) {
    }

    @Override
    public void handleEvent(Object event) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onResume(Activity activity) {

    }

    private void sendLoginInfo(SignInHuaweiId signInResult) {
        LoginParams params = new LoginParams();
        params.type = "4";
        params.accessToken = signInResult.getAccessToken();
        params.openId = signInResult.getOpenId();

        // Profile data travels as a JSON string in params.userInfo rather than as separate fields.
        UserInfo userInfo = new UserInfo();
        userInfo.icon = signInResult.getPhotoUrl();
        userInfo.userName = signInResult.getDisplayName();
        userInfo.sex = convertGender(signInResult.getGender());
        // userToken is openId, accessToken and the app key concatenated in that order, passed
        // through FileUtils.encrypt twice; a null openId or token is concatenated as "null".
        userInfo.userToken = FileUtils.encrypt(FileUtils.encrypt(params.openId + params.accessToken + AppInfo
                .getInstance().getAppKey()));
        params.userInfo = JsonUtils.toJson(userInfo);
        callback.onSuccess(params);
    }

    /**
     * Maps the account's gender code: 0 gives 2, 1 gives 1, any other value such as -1 or 2 gives
     * 0.
     */
    private int convertGender(int gender) {
        int sex;
        switch (gender) {
            case 0:
                sex = 2;
                break;
            case 1:
                sex = 1;
                break;
            default:
                sex = 0;
                break;
        }
        return sex;
    }
}
