/*
 * Wraps an order number together with the payment details held in an OrderInfoBean.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class OrderBean extends BaseBean {
    public OrderInfoBean outOrderInfo;
    public String orderNum;

    @Override
    public String toString() {
        // The label printed is CreateOrderBean, and outOrderInfo is concatenated, so a null value
        // prints as null.
        return "CreateOrderBean{" +
                "outOrderInfo='" + outOrderInfo + '\'' +
                ", orderNum='" + orderNum + '\'' +
                '}';
    }
}
