/*
 * Configuration for one buyable month card, filled from received fields. It also carries mPriceStr
 * and mIsSelect, which the app sets itself, and two checks that turn integer flags into booleans.
 */
package com.teltaza.ebk.provider.api.bean.comic.monthcard;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 包月卡配置信息
 */
public class MonthCardCfgBean extends BaseBean {

    private static final int NORMAL = 0; //非推荐
    private static final int RECOMMEND = 1; //推荐

    public String id;
    public String name;
    public String price;

    public String originalPrice;

    public String resume;
    public int mbeans;
    public int mcoupons;
    public int hammers;

    /** 1: the card is on sale. */
    public int state;

    public String expires;

    public String bgImg = "";

    /** 产品id */
    public String productCode = "";

    //后台传递减价费用
    public PropInfo propInfo;

    /** 是否推荐 */
    public int isRecommend;

    //以下是自己处理的属性
    public String mPriceStr;

    public boolean mIsSelect = false; //是否被选中

    /**
     * True only when isRecommend equals RECOMMEND (1); 0 (NORMAL) or any other value gives false.
     */
    public boolean isRecommend() {
        return isRecommend == RECOMMEND;
    }

    /**
     * Compares against the literal 1, so any other state, including 0, reads as not on sale.
     */
    public boolean isOpenBuy() {
        return state == 1;
    }
}
