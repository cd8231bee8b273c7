/*
 * Pairs a book id with whether that book is subscribed.
 */
package com.ralrodex.cm.data.bean;

import com.ralrodex.cm.data.bean.base.BaseBean;

public class SubscriptionHasBean extends BaseBean {
    public String  bookId;
    public boolean isSubscribed;
}
