/*
 * One purchasable product with its price, type, bonus amounts and lottery marker.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

/**
 * <p>
 * describe: 接收的商品单元 （一个商品的信息）
 */
public class ProductItemBean extends BaseBean {
    public String id;
    public String name;
    public String img;
    public double price;
    public int type;
    public int mbeans;
    public int sendMcoupons;
    public int sendMbeans;
    public String state;
    public int lottery;
    public String month;

    /**
     * Only a lottery value of exactly 1 counts; values such as 0, 2 or -1 return false.
     */
    public boolean isHasLottery() {
        return 1 == lottery;
    }
}
