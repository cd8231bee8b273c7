/*
 * WeChat payment channel. init builds the IWXAPI and registers the configured app ID. isValid
 * requires WeChat to be installed with a high enough supported API level before running the base
 * check. processOrder copies the signed fields from the order's wechat map into a PayReq and sends
 * it to WeChat. The result comes back through WXPayEntryActivity, which passes the BaseResp to
 * PayBusiness.onPayResult with type 2, and parseResp converts its errCode. init must run first,
 * because every other method uses mWXApi.
 */
package com.ralrodex.cm.pay.platform;

import android.app.Activity;

import com.ralrodex.cm.business.pay.CompatPayResult;
import com.ralrodex.cm.business.recharge.channel.PayChannel;
import com.ralrodex.cm.pay.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.teltaza.base.data.base.CloneableArrayMap;
import com.teltaza.base.tools.AppConfig;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.ebk.provider.api.bean.comic.OrderInfoBean;

/**
 * 微信支付
 */
public class WeChatPay extends PayChannel {

    /**
     * Created and registered in init; it is null before then.
     */
    private IWXAPI mWXApi;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        // 通过 WXAPIFactory 工厂,获取 IWXAPI 实例
        mWXApi = WXAPIFactory.createWXAPI(activity, AppConfig.sdkKeys.getWeChatAppId());
        // 将应用的 appid 注册到微信
        mWXApi.registerApp(AppConfig.sdkKeys.getWeChatAppId());
    }

    @Override
    public boolean isValid() {
        // 要求已安装且支持支付的微信版本
        if (mWXApi.isWXAppInstalled() && mWXApi.getWXAppSupportAPI()
                >= 570425345) {
            return super.isValid();
        }
        ToastUtils.show(R.string.no_install_wechat);
        return false;
    }

    @Override
    public void processOrder(OrderInfoBean info) {
        CloneableArrayMap<String, String> wechat = info.wechat;
        // If CollectionUtils reports the map as empty, no request is sent and no result is
        // reported.
        if (CollectionUtils.isEmpty(wechat)) {
            return;
        }
        PayReq payReq = new PayReq();
        // All fields, including appId, are copied unchanged from the order map rather than taken
        // from AppConfig; the keys are lowercase except paySign.
        payReq.appId = wechat.get("appid");
        payReq.partnerId = wechat.get("partnerid");
        payReq.prepayId = wechat.get("prepayid");
        payReq.nonceStr = wechat.get("noncestr");
        payReq.timeStamp = wechat.get("timestamp");
        payReq.packageValue = wechat.get("package");
        payReq.sign = wechat.get("paySign");
        // sendReq returns without the outcome, which arrives later through
        // WXPayEntryActivity.onResp.
        mWXApi.sendReq(payReq);
    }

    @Override
    public CompatPayResult parseResp(Object resp) {
        if (resp instanceof BaseResp) {
            BaseResp payResult = (BaseResp) resp;
            LogUtils.log(TAG, "CompatPayResult resp:" + resp);

            CompatPayResult payResp = new CompatPayResult();
            // errCode 0 maps to succeed and -2 maps to userCancel; every other code is a fail,
            // with errCode and errStr placed in msg.
            switch (payResult.errCode) {
                case 0:
                    payResp.result = "succeed";
                    break;
                case -2:
                    payResp.result = "userCancel";
                    break;
                default:
                    payResp.result = "fail";
                    payResp.msg = " payType:" + getPayType() + " retCode:" + payResult.errCode +
                            " retMsg:" + payResult.errStr;
                    break;
            }
            return payResp;
        }
        return null;
    }

    @Override
    public int getPayType() {
        // This matches the literal 2 that WXPayEntryActivity passes to PayBusiness.onPayResult.
        return 2;
    }
}
