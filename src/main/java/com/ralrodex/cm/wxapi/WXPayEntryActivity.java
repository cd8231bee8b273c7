/*
 * Receives the WeChat SDK's payment callbacks. On creation and on each new intent, it passes the
 * intent to an IWXAPI built with the configured app id, and the SDK then calls onReq or onResp. A
 * response is forwarded to PayBusiness with channel code 2, and then the activity closes itself.
 */
package com.ralrodex.cm.wxapi;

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

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");

        api = WXAPIFactory.createWXAPI(this, AppConfig.INSTANCE.getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newest callback
        // rather than the one that created the activity.
        setIntent(intent);
        // Relies on api having been set in onCreate, which runs before any onNewIntent delivery.
        api.handleIntent(intent, this);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {
        LogUtils.debug(TAG, "onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        //回调，2 为微信支付
        PayBusiness.onPayResult(2, resp);
        // 关闭该页面
        finish();
    }
}
