/*
 * A page of private messages plus a newCount that defaults to zero.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * <p>
 * describe: 接收的私信
 */
public class PriMsgListBean extends BaseListBean<PriMsgDetailBean> {
    public int newCount = 0;
}
