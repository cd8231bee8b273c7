/*
 * A BaseListBean of MonthCardCfgBean entries that also declares MonthCardInfo, which
 * ExpMonthCardBean uses for its card field.
 */
package com.teltaza.ebk.provider.api.bean.comic.monthcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class MonthCardListBean extends BaseListBean<MonthCardCfgBean> {

    /**
     * This is an inner (non-static) class, so creating one needs an enclosing MonthCardListBean
     * instance.
     */
    public class MonthCardInfo {
        public int mbeans;
        public int mcoupons;
        public String bgImg = "";

        //后台传递减价费用
        public PropInfo propInfo;
    }

}
