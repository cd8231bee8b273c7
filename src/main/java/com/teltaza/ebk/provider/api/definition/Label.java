/*
 * Holds the integer labels that ApiCache annotations across the API interfaces use to tag cached
 * reads and the calls that share them. Values run from 1 to 28 with 2 unused, and BUY_CHAPTER
 * stands apart at 10001.
 */
package com.teltaza.ebk.provider.api.definition;

/**
 * 数据标签
 */

public class Label {

    public static final int LOGIN = 1;
    public static final int SUBSCRIBE = 3;

    /**
     * Used by CommentApi's lists and both add overloads, and by ChapterApi.getStatistics$read.
     */
    public static final int COMMENT_ADD = 4;

    /**
     * 任务
     */
    public static final int USER_TASK = 5;

    /**
     * 书章评论点赞
     */
    public static final int BOOK_COMMENT_PRAISE = 6;

    public static final int BARRAGE_UPDATE = 7;
    public static final int EDIT_USER_INFO = 8;
    public static final int DO_VOTE = 9;
    public static final int CARD = 10;
    public static final int BOOK_COMMENT_ADD = 11;
    public static final int RECEIVE_LEVEL_AWARDS = 12;
    public static final int COMPLETE_READ = 13;
    public static final int ACCLAIM = 14;
    public static final int OPEN_BOX = 15;
    public static final int SIGN = 16;
    public static final int ARTICLE_COMMENT_ADD = 17;
    public static final int ARTICLE_PRAISE_ADD = 18;
    public static final int REPORT_ILLEGAL_COMMENT = 19;
    public static final int MSG_RED_DOT = 20;
    public static final int RECHARGE = 21;
    public static final int RECEIVE_MONTH_CARD_AWARD = 22;
    public static final int PUSH_SUBSCRIBE = 23;
    public static final int EXCHANGE_AWARD = 24;
    public static final int TOPICS_COMMENT_ADD = 25;
    public static final int PERIODICAL_COMMENT_ADD = 26;

    public static final int M_CARD = 27;
    //切换身份
    public static final int CHANGE_IDENTITY = 27;

    //获取身份奖励数据
    public static final int GET_IDENTITY_REWARD = 28;

    /**
     * Set well apart from the small run above; ChapterApi's list methods and TaskApi's read-ad
     * task both use it.
     */
    public static final int BUY_CHAPTER = 10001;

}
