/*
 * A feedback page of FeedBackDetailBean items plus a newCount of unseen messages.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

public class FeedBackMsgBean extends BaseListBean<FeedBackDetailBean> {
    public int newCount; // 新的消息条数，0表示无新消息
}
