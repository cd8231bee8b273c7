package com.huawei.android.hms.agent.hwid.handler;

import com.huawei.hms.support.api.hwid.SignInHuaweiId;

/**
 * Stand-in for Huawei HMS Agent's SignInHandler (not served by any registry): told the status of
 * a Huawei ID sign-in (0 signed in) and the account, which is null when it failed.
 */
public interface SignInHandler {

    void onResult(int status, SignInHuaweiId info);
}
