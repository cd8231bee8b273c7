/*
 * A bill page of MDouBillDetailBean entries with an M balance.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class MDouBillBean extends BaseListBean<MDouBillDetailBean> {
    public int M;//魔豆
}
