/*
 * Holds one book's id together with whether the user is subscribed to it.
 */
package com.ralrodex.cm.data.bean;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * 书籍订阅状态Bean
 */
public class SubscriptionDetailBean extends BaseBean {
    public String bookId;
    public boolean isSubscribed;

}
