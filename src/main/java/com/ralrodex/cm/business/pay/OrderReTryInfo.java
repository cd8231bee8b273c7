/*
 * Records one payment order whose status still needs re-checking: its number, amount in cents, pay
 * type, order type, and the id of the user logged in when it was created. It also records how many
 * checks have run and when the last one did. OrderReTryMgr stores these records as JSON and
 * restores them the same way.
 */
package com.ralrodex.cm.business.pay;

import com.teltaza.base.app.Injector;

/**
 * 支付订单重试信息
 */

class OrderReTryInfo {

    String orderNum = "";
    /**
     * Amount in cents; for example, 1999 is reported as 19.99 when verification succeeds.
     */
    int amountCents;
    long lastTryTime;
    int tryCount;

    int payType;
    String userId;
    int orderType;

    public OrderReTryInfo() {
    }

    /**
     * The creation time counts as the last try, so the first re-check waits the full first cooling
     * interval.
     */
    OrderReTryInfo(String orderNum, int payType, int amountCents, int orderType) {
        this.orderNum = orderNum;
        this.payType = payType;
        this.amountCents = amountCents;
        this.orderType = orderType;
        userId = Injector.getHost().getUserId();
        lastTryTime = System.currentTimeMillis();
        tryCount = 0;
    }

    /**
     * Two records are equal when their order numbers match, whatever their counts or times; a null
     * orderNum on this record throws.
     */
    @Override
    public boolean equals(Object obj) {
        boolean equal = (obj instanceof OrderReTryInfo)
                && orderNum.equals(((OrderReTryInfo) obj).orderNum);
        return equal;
    }

    @Override
    public String toString() {
        return "OrderReTryInfo{" +
                "mOrderNum='" + orderNum + '\'' +
                ", mLastTime=" + lastTryTime +
                ", mTryCount=" + tryCount +
                ", mPayType=" + payType +
                '}';
    }
}
