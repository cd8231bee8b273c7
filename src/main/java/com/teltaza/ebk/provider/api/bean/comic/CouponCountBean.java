/*
 * Carries only the mcoupons count, zero until a response fills it.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class CouponCountBean extends BaseBean {
    public int mcoupons = 0;//	魔币优惠券
}
