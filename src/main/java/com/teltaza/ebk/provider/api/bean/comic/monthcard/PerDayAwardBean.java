/*
 * Holds three integer award amounts: mcoupons, mbeans and hammers.
 */
package com.teltaza.ebk.provider.api.bean.comic.monthcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 每日奖励数据
 */
public class PerDayAwardBean extends BaseBean {
    public int mcoupons;
    public int mbeans;
    public int hammers;
}
