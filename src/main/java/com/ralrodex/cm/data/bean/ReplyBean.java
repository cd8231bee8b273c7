/*
 * A page of ReplyDetailBean entries with total and newCount, both zero unless set.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * Description: 所有的点赞回复集合
 */
public class ReplyBean extends BaseListBean<ReplyDetailBean> {
    public int total;
    public int newCount;
}
