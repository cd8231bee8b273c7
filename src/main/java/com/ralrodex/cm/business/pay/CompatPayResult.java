/*
 * Holds the outcome of a payment: a result string, a message (both empty by default), and a Single
 * that emits the trade order status, alongside string constants for succeed, fail and user-cancel
 * outcomes.
 */
package com.ralrodex.cm.business.pay;

import com.teltaza.ebk.provider.api.bean.comic.TradeOrderStatus;

import io.reactivex.Single;

public class CompatPayResult {

    public static final String SUCCEED = "succeed";
    public static final String FAIL = "fail";
    public static final String USER_CANCEL = "userCancel";

    public Single<TradeOrderStatus> statusObservable;
    public String result = "";
    public String msg = "";

    @Override
    public String toString() {
        return "CompatPayResult{" +
                "mResult='" + result + '\'' +
                ", mMsg='" + msg + '\'' +
                '}';
    }
}
