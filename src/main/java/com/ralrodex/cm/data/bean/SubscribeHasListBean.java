/*
 * Typed list response whose items are SubscriptionHasBean entries, one per book.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseListBean;

public class SubscribeHasListBean extends BaseListBean<SubscriptionHasBean> {
}
