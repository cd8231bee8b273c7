/*
 * Integer tags that group cached results. A method lists them in @Cache labels, and a method that
 * names one in @Cache invalidate is paired with every result carrying it, as CommentApi.add is
 * with the comment lists.
 */
package com.ralrodex.cm.data.api.definition;

/**
 * 接口标签，用于分组
 */
public class Label
{
    public static final int LOGIN = 1;

    public static final int SUBSCRIBE = 3;

    public static final int COMMENT_ADD = 4;

    public static final int USER_TASK = 5;

    public static final int BOOK_COMMENT_PRAISE = 6;

    public static final int BARRAGE_UPDATE = 7;

    public static final int EDIT_USER_INFO = 8;

    public static final int DO_VOTE = 9;

    public static final int CARD = 10;

    /**
     * Each value must differ from every other label, or two groups become one. BUY_CHAPTER sits
     * apart at 10001, outside the 1 to 23 run of the other labels.
     */
    public static final int BUY_CHAPTER = 10001;

    public static final int SIGN = 16;

    public static final int BOOK_COMMENT_ADD = 11;   // 书籍单个评论

    public static final int RECEIVE_LEVEL_AWARDS = 12;   // 升级后领取多种奖励

    public static final int COMPLETE_READ=13;  //完整阅读
    public static final int URGE = 14; // 催更

    public static final int OPEN_BOX = 15;

    public static final int ARTICLE_COMMENT_ADD = 17;  // 文章评论

    public static final int ARTICLE_PRAISE_ADD = 18;  // 文章点赞

    public static final int REPORT_ILLEGAL_COMMENT = 19;

    public static final int MSG_RED_DOT = 20;

    public static final int RECHARGE = 21;

    public static final int RECEIVE_MONTH_CARD_AWARD = 22;

    public static final int PUSH_SUBSCRIBE = 23;
}
