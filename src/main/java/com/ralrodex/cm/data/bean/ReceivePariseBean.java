/*
 * A page of ReceiveDetailBean entries plus a newCount that is zero unless set.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * <p>
 * describe: 接受的点赞和评论
 */
public class ReceivePariseBean extends BaseListBean<ReceiveDetailBean> {
    public int newCount;
}
