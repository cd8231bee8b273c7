/*
 * Wraps the per-book subscription states, one SubscriptionDetailBean for each book.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.List;

/**
 * 书籍订阅状态
 */
public class SubscriptionStatusBean extends BaseBean {
    public List<SubscriptionDetailBean> list;
}
