package com.tencent.mm.opensdk.modelbiz;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's JumpToBizProfile, which the served WeChat SDK (6.8.0) no longer
 * holds: a request to open an official account's profile in WeChat.
 */
public class JumpToBizProfile {

    public static class Req extends BaseReq {

        /** The WeChat id of the official account. */
        public String toUserName;
        public String extMsg;
        public int profileType;

        @Override
        public int getType() {
            return ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE;
        }

        /** The request can be sent only with the account's id. */
        @Override
        public boolean checkArgs() {
            return !TextUtils.isEmpty(toUserName);
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString("toUserName", toUserName);
            bundle.putString("extMsg", extMsg);
            bundle.putInt("profileType", profileType);
        }
    }
}
