package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 好友动态消息
 */
public class PriFriendMsgDetailBean extends PriMsgDetailBean {
}
