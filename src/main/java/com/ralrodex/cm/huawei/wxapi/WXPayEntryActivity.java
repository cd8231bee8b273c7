/*
 * Receives WeChat payment callbacks. onCreate builds an IWXAPI for the configured WeChat app ID
 * and feeds it the launching Intent; onNewIntent does the same for Intents that arrive while the
 * activity is still alive. The parsed response goes to PayBusiness.onPayResult with pay type 2,
 * the value WeChatPay.getPayType returns, and the activity then finishes.
 */
package com.ralrodex.cm.huawei.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralrodex.cm.business.pay.PayBusiness;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teltaza.base.tools.AppConfig;
import com.teltaza.base.utils.LogUtils;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String LOG_TAG = "WXPayEntryActivity";

    /**
     * Kept as a field so onNewIntent can reuse the instance that onCreate built.
     */
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log(LOG_TAG, "onCreate");

        wxApi = WXAPIFactory.createWXAPI(this, AppConfig.sdkKeys.getWeChatAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored Intent makes later getIntent calls return this newest Intent rather
        // than the launching one.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtils.log(LOG_TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        // 2: 微信支付
        PayBusiness.onPayResult(2, resp);
        finish();
    }
}
