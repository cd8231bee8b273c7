/*
 * Receives the callback Intent that WeChat sends back after a share. The WeChat SDK parses it with
 * this activity as the handler. Any response goes to ShareManager's dispatch and the activity then
 * closes. Requests from WeChat are ignored.
 */
package com.ralrodex.cm.huawei.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralrodex.share.ShareManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teltaza.base.tools.AppConfig;

/**
 * 微信分享回调 Activity
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String LOG_TAG = "WXEntryActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The trailing true is the SDK's signature-check flag; the API object is local because
        // this activity handles only its launching Intent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, AppConfig.sdkKeys.getWeChatAppId(), true);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(LOG_TAG, "onResp: ");
        ShareManager.getInstance().dispatch(baseResp);
        // The activity exists only to hand off the response, so it finishes right after
        // dispatching.
        finish();
    }
}
