/*
 * QQ wallet payment channel. init creates the IOpenApi for the configured QQ app ID. isValid first
 * requires mobile QQ to be installed, showing a toast if it is not, and then defers to the base
 * check. processOrder fills a PayApi from the order's qq map together with the app ID, the base
 * order number and the current time, and launches it only if the SDK's checkParams accepts it.
 * parseResp maps a PayResponse retCode to the shared result strings. init must come before isValid
 * and processOrder, since both use mOpenApi.
 */
package com.ralrodex.cm.pay.platform;

import android.app.Activity;

import com.ralrodex.cm.business.pay.CompatPayResult;
import com.ralrodex.cm.business.recharge.channel.PayChannel;
import com.ralrodex.cm.pay.R;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.tools.AppConfig;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.bean.comic.OrderInfoBean;

/**
 * QQ 支付
 */

public class QQPay extends PayChannel {

    /**
     * Set in init; it is null before then.
     */
    private IOpenApi mOpenApi;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        mOpenApi = OpenApiFactory.getInstance(activity, getAppId());
    }

    @Override
    public boolean isValid() {
        boolean isInstall = mOpenApi.isMobileQQInstalled();
        if (!isInstall) {
            ToastUtils.show(R.string.no_install_qq);
            return false;
        }
        return super.isValid();
    }

    @Override
    public void processOrder(OrderInfoBean orderInfoBean) {
        // A null order, or a null or empty qq map, ends the call silently: nothing is sent and no
        // result is reported.
        if (orderInfoBean == null || orderInfoBean.qq == null || orderInfoBean.qq.isEmpty()) {
            return;
        }
        CloneableArrayMap<String, String> qq = orderInfoBean.qq;
        PayApi api = new PayApi();
        api.appId = getAppId();
        api.serialNumber = getOrderNum();
        // Example: app ID "123" gives the callback scheme "qwallet123".
        api.callbackScheme = "qwallet" + getAppId();
        api.tokenId = qq.get("tokenId");
        api.pubAcc = qq.get("pubAcc");
        api.pubAccHint = "";
        api.nonce = qq.get("nonce");
        // Integer division converts milliseconds to whole seconds, e.g. 1000500 ms becomes 1000.
        api.timeStamp = System.currentTimeMillis() / 1000;
        api.bargainorId = qq.get("bargainorId");
        api.sig = qq.get("paySign");
        // Declares HMAC-SHA1 as the algorithm of the paySign value taken from the map.
        api.sigType = "HMAC-SHA1";
        LogUtils.log(TAG, "invokePay");
        // When checkParams fails, nothing is sent and only the earlier "invokePay" line is logged.
        if (api.checkParams()) {
            mOpenApi.execApi(api);
            LogUtils.log(TAG, "invokePay true");
        }
    }

    @Override
    public CompatPayResult parseResp(Object resp) {
        if (resp instanceof PayResponse) {
            PayResponse payResult = (PayResponse) resp;
            CompatPayResult payResp = new CompatPayResult();
            // retCode 0 maps to succeed and -1 maps to userCancel; every other code is a fail,
            // with the code and retMsg placed in msg.
            switch (payResult.retCode) {
                case 0:
                    payResp.result = "succeed";
                    break;
                case -1:
                    payResp.result = "userCancel";
                    break;
                default:
                    payResp.result = "fail";
                    payResp.msg = " payType:" + getPayType() + " retCode:" + payResult.retCode
                            + " retMsg:" + payResult.retMsg;
                    break;
            }
            return payResp;
        }
        // Any other response type yields null.
        return null;
    }

    private String getAppId() {
        return AppConfig.sdkKeys.getQqAppId();
    }

    @Override
    public int getPayType() {
        // Pay type 4 appears in failure messages built by parseResp.
        return 4;
    }
}
