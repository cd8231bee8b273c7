/*
 * Pairs an order number with an OrderInfoBean; toString labels itself CreateOrderBean and prints
 * both fields, using outOrderInfo's own toString.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class OrderBean extends BaseBean {
    public OrderInfoBean outOrderInfo;
    public String orderNum;

    @Override
    public String toString() {
        return "CreateOrderBean{" +
                "outOrderInfo='" + outOrderInfo + '\'' +
                ", orderNum='" + orderNum + '\'' +
                '}';
    }
}
