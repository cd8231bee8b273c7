/*
 * A coupon page with expireSoon and total counts alongside the items.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class CouponListBean extends BaseListBean<CouponBean> {
    public int expireSoon;  //即将过期的数量
    public int total;  //全部的
}
