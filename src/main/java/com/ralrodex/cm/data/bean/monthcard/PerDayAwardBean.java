/*
 * Daily month card reward counts, each zero until assigned.
 */
package com.ralrodex.cm.data.bean.monthcard;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * 月卡每日奖励
 */
public class PerDayAwardBean extends BaseBean {
    public int mbeans;
    public int mcoupons;
    public int hammers;
}
