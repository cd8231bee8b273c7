/*
 * Integer item type codes, such as READ_VOTE returned by VoteListBean.getMultiItemType; the values
 * skip numbers but are all distinct, so a new code must not reuse one.
 */
package com.ralrodex.cm.data.bean.base;

public interface MultiItemType {
    int COMMENT_ITEM = 9;
    int COMMENT_REPLY_ITEM = 10;

    int READ_HOT_COMMENT_HEAD = 11;

    int COMMENT_MORE_REPLY = 14;

    int MDOU_BILL_NORMAL = 15;
    int MDOU_BILL_MONTH = 16;

    int RECHARGE_RECORD = 18;
    int SUBSCRIBE_UPDATE_ITEM = 21;
    int SUBSCRIBE_ITEM = 22;
    int MDOU_REWARD_BILL_NORMAL = 23;

    int SYS_PRIVATE_NORMAL = 26;
    int SYS_PRIVATE_BINDLEG = 27;
    int SYS_PRIVATE_FRIEND_LEVEL = 31;
    int SYS_PRIVATE_MONTH_CARD = 32;

    int          READ_VOTE              = 29;

}
