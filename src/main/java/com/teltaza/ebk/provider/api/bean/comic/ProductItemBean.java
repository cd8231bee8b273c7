/*
 * A purchasable item with price, amounts and a type code, plus a separate mPriceStr text field.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 创建月卡订单对应的实体类
 */
public class ProductItemBean extends BaseBean {

    public String name;
    public double price;
    public String id;
    public String month;
    public String img;
    public String productCode;
    public String state;
    public int type; // 1 漫豆类型 2 月卡类型
    public int lottery;//抽奖  1:链接到抽奖
    public int mbeans; //充值
    public int sendMbeans; //赠送
    public int sendMcoupons; //赠送麦券

    public String mPriceStr;

    public boolean hasLottery() {
        // Only the exact value 1 counts as having a lottery; 0, 2 or any other value gives false.
        return lottery == 1;
    }
}
