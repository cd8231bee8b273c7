package com.teltaza.ebk.provider.api.bean.comic;

/**
 * 月卡通知消息
 */
public class PriMonthCardBean extends PriMsgDetailBean {
}
