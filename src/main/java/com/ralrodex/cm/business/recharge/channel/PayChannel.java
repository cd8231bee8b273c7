/*
 * Base for a payment channel: subclasses give the pay type, process an order and turn a raw
 * response into a CompatPayResult. The defaults make init and stop no-ops, report the channel as
 * valid and keep the current order number.
 */
package com.ralrodex.cm.business.recharge.channel;

import android.app.Activity;

import com.ralrodex.cm.business.pay.CompatPayResult;
import com.teltaza.base.app.ActivityInitializer;
import com.teltaza.ebk.provider.api.bean.comic.OrderInfoBean;

import io.reactivex.Single;

import java.util.List;

public abstract class PayChannel implements ActivityInitializer {
    protected final String TAG = getClass().getSimpleName();
    private String mOrderNum;

    @Override
    public void init(Activity activity) {
        // do nothing
    }

    public void stop() {
        // do nothing
    }

    public abstract int getPayType();

    public abstract void processOrder(OrderInfoBean infoBean);

    public abstract CompatPayResult parseResp(Object data);

    public boolean isValid() {
        return true;
    }

    /**
     * Returns null by default, not an empty Single, so a caller must check for null unless the
     * subclass overrides this.
     */
    public Single<List<PlatformProductInfo>> loadProductInfo(List<String> idList) {
        return null;
    }

    public final String getOrderNum() {
        return mOrderNum;
    }

    public final void setOrderNum(String orderNum) {
        mOrderNum = orderNum;
    }
}
