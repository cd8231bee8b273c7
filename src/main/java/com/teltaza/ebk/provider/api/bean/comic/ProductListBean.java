/*
 * Adds a single int, firstPay, to the base product list and exposes it only through a getter.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

/**
 * 充值商品列表; firstPay 是服务端按哪种首充状态给出的列表
 */
public class ProductListBean extends BaseListBean<ProductItemBean> {
    private int firstPay;

    public int getFirstPay() {
        return firstPay;
    }
}
