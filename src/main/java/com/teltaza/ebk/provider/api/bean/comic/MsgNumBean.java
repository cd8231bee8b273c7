/*
 * Holds unread message counts per category and derives a total and yes/no flags from them.
 */
package com.teltaza.ebk.provider.api.bean.comic;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.io.Serializable;

/**
 * 消息数量总数实体类
 */
public class MsgNumBean extends BaseBean implements Serializable {

    public int sysNewMsgCount; // 官方消息数量
    public int praiseNewMsgCount; // 回复点赞消息数量
    public int commentNewMgCount; // 漫图，消息评论数量
    public int feedbackNewMsgCount; //问题反馈消息数量
    public int monthCardNewMsgCount; //月卡消息数量
    public int privateNewMsgCount; //私信消息数量

    public boolean isHasNewMsg() {
        // Sums five of the six counts; feedbackNewMsgCount is not part of the sum, so a nonzero
        // feedback count alone gives false.
        return commentNewMgCount + praiseNewMsgCount + sysNewMsgCount + privateNewMsgCount + monthCardNewMsgCount > 0;
    }

    public boolean isHasNewMonthCard() {
        return monthCardNewMsgCount > 0;
    }

    public int getTotalNewsNum() {
        // Same five-field sum as isHasNewMsg, e.g. 2 comments + 1 praise + 0 others gives 3.
        return commentNewMgCount + praiseNewMsgCount + sysNewMsgCount + privateNewMsgCount + monthCardNewMsgCount;

    }
}
