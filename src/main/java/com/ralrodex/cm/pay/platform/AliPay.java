/*
 * Alipay payment channel. processOrder runs the SDK's blocking payV2 call on the computation
 * scheduler with the order's ali string, then delivers the result map on the main thread to
 * PayBusiness.onPayResult with pay type 1. parseResp turns that map into a CompatPayResult
 * according to its resultStatus code. init must run before processOrder, because the PayTask is
 * built from the activity that init stores.
 */
package com.ralrodex.cm.pay.platform;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ralrodex.cm.business.pay.CompatPayResult;
import com.ralrodex.cm.business.pay.PayBusiness;
import com.ralrodex.cm.business.recharge.channel.PayChannel;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.ebk.provider.api.bean.comic.OrderInfoBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 支付宝支付
 */

public class AliPay extends PayChannel {

    /**
     * Stays null until init runs; processOrder passes it to PayTask.
     */
    private Activity mActivity;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        mActivity = activity;
    }

    /**
     * The Disposable returned by subscribe is not kept, and the annotation silences the lint
     * warning about that unused result.
     */
    @SuppressLint("CheckResult")
    @Override
    public void processOrder(final OrderInfoBean orderBean) {
        Single.fromCallable(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                PayTask payTask = new PayTask(mActivity);
                // payV2 blocks until the Alipay flow ends, which is why the callable is subscribed
                // on a background scheduler.
                return payTask.payV2(orderBean.ali, true);
            }
        }).subscribeOn(RxSchedulers.computation()).observeOn(RxSchedulers.mainThread())
                .subscribe(new Consumer<Map<String, String>>() {
            @Override
            public void accept(@NonNull Map<String, String> map) throws Exception {
                PayBusiness.onPayResult(getPayType(), map);
            }
        });
    }

    @Override
    public CompatPayResult parseResp(Object resp) {
        // Any other response type yields null instead of a CompatPayResult.
        if (resp instanceof Map) {
            @SuppressWarnings("unchecked")
            Map<String, String> result = (Map<String, String>) resp;
            CompatPayResult payResult = new CompatPayResult();
            String resultStatus = result.get("resultStatus");
            // A map with no resultStatus entry makes this string switch throw
            // NullPointerException, as Java switches on a null String do.
            switch (resultStatus) {
                case "9000": // 订单支付成功
                case "6004": // 同样按支付成功处理
                    payResult.result = "succeed";
                    break;
                case "6001": // 用户中断支付操作
                    payResult.result = "userCancel";
                    break;
                // Example: resultStatus "1234" with msg "err" gives msg " payType:1 retCode:1234
                // retMsg:err", including the leading space.
                default:
                    payResult.result = "fail";
                    payResult.msg = " payType:" + getPayType() + " retCode:" + resultStatus
                            + " retMsg:" + result.get("msg");
                    break;
            }
            return payResult;
        }
        return null;
    }

    @Override
    public int getPayType() {
        // Pay type 1 is sent with each result to PayBusiness.onPayResult and appears in failure
        // messages.
        return 1;
    }
}
