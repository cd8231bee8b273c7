/*
 * Holds one coupon's amounts, name, validity window and state as raw server values.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class CouponBean extends BaseBean {
    public int amount;
    public String name;
    public int originalAmount;
    public int endTime; //过期时间，int型，格式为时间戳，精确到秒
    public int startTime;
    public int state;


}
