package com.teltaza.ebk.provider.api.bean.comic.monthcard;

//卡免费减免
public class PropInfo {
    /**
     * Shared as propInfo by MonthCardCfgBean, MonthCardInfo and UserMonthCardBean.
     */
    public String imgUrl; //图片地址
    public int freeCount; //每次减价价格
}
