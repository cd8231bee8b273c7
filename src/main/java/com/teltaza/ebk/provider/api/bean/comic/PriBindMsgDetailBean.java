package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 绑定通知消息
 */
public class PriBindMsgDetailBean extends PriMsgDetailBean {
}
