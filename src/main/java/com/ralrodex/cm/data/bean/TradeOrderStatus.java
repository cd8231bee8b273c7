/*
 * Reports an order's processing state and award type; awardType is compared against the TYPE_M_DOU
 * and TYPE_M_COUPON constants.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * 交易订单状态
 */
public class TradeOrderStatus extends BaseBean {
    public static final int TYPE_M_DOU    = 1;
    public static final int TYPE_M_COUPON = 2;

    public int awardType;//1:M豆   2:M劵
    public int state;   // "state": 1	//0处理中，1成功
    public int extra;   //"extra": 104 	//用户当前的M劵或M币数量

}
