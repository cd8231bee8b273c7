/*
 * A page of system messages plus a newCount that defaults to zero.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

/**
 * <p>
 * describe: 接受的系统消息列表
 */
public class PushSysBean extends BaseListBean<PushDetailBean> {
     public int newCount = 0;
}
