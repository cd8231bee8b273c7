/*
 * Order status with an award amount. getAward returns extra unchanged, and awardType tells whether
 * that amount is TYPE_M_DOU or TYPE_M_COUPON.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class TradeOrderStatus extends BaseBean {

    public static final int TYPE_M_DOU = 1;      //墨豆
    public static final int TYPE_M_COUPON = 2;   //墨券

    public int state;
    public int extra;   //显示“领取奖励X墨豆或墨券”
    public int awardType; //对应上面TYPE_M_COUPON与TYPE_M_DOU

    public int getAward() {
        return extra;
    }
}
