/*
 * The three amounts have getters only, so code outside the class cannot change them once the
 * object exists.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 一次消费花掉的：price（总价）、mbeans（墨豆）、mcoupons（墨券）
 */
public class CostResult extends BaseBean {
    private int price;
    private int mbeans;
    private int mcoupons;

    public int getPrice() {
        return price;
    }

    public int getMbeans() {
        return mbeans;
    }

    public int getMcoupons() {
        return mcoupons;
    }
}
