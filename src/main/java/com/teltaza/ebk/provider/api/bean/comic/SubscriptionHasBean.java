/*
 * Pairs a book id with a flag for whether it is subscribed.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

public class SubscriptionHasBean extends BaseBean{

    public String bookId;
    public boolean isSubscribed;

}
