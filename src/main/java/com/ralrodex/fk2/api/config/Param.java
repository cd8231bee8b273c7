/*
 * Runtime parameter annotation whose value is the request key for that argument; the constants
 * hold the key strings that ApiMethods uses.
 */
package com.ralrodex.fk2.api.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 参数注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Param {

    // Sent by Activity_reactive and Activity_getRegGuide, whose int arguments become text.
    String TIME_KEY = "requestTimeKey";
    // Key for the time argument of Task_doReadByTime.
    String TIMES = "times";

    String COUNT = "count";
    // Used by Rank_upstart.
    String VERSION = "version";
    String POS = "pos";

    String SIGN = "sign";
    String SALT = "salt";

    String MODULE_ID = "moduleId";
    String OPEN_TYPE = "openType";
    String PACKAGE = "package";

    String UNION_OPEN_UID = "unionOpenUid";
    String UNION_TOKEN = "unionToken";

    String USER_ID = "userId";
    String USER_NAME = "userName";
    String USER_ICON = "userIcon";
    String USER_SIGN = "userSign";

    String TYPE = "type";
    String USER_IDENTITY = "userIdentity";

    String PHONE = "phone";
    String CAPTCHA = "captcha";
    String PASSWORD = "password";
    String PASSWORD_NEW = "passwordNew";
    String SCENE = "scene";
    String SEX = "sex";
    String BIRTHDAY = "birthday";

    String RESUME = "resume";
    String CONTENT = "content";
    String CONTACT = "contact";

    // Sent with PACKAGE by Version_check.
    String VERSION_CODE = "versionCode";

    String CURR_TIME = "currTime";

    String VOTE_ID = "voteId";
    String ITEM_ID = "itemId";

    String ROOT_ID = "rootId";

    // Used by Subscribe_getUpdateNum.
    String TIME = "time";

    String DATE = "date";

    String EVENT_LIST = "eventList";

    String REASON = "reason";

    String PRODUCT_ID = "productId";

    String CART_ID = "cartId";

    String COMMENT_ID = "commentId";

    String IS_RETRY = "isRetry";

    String ORDER_NUM = "orderNum";
    String KEYWORD = "keyword";
    String COMMENT_TYPE = "commentType";

    String GET_COMMENT = "getComment";
    String GET_PRAISE = "getPraise";
    String GET_READ = "getRead";

    String CATEGORY_ID = "categoryId";

    String ID = "id";

    String X = "x";
    String Y = "y";

    String SEQ_NUM_LIST = "seqNumList";
    String SEQ_NUM = "seqNum";
    String IMG_SEQ_LIST = "imgSeqList";
    String DISPLAY_REPLY = "displayReply";
    String MAX = "max";

    String COMMENT_IDS = "commentIds";
    String QUANTITY = "quantity";
    String PRICE = "price";
    String BOOK_ID = "bookId";
    String BUY_TYPE = "buyType";
    // Subscribe_add and Subscribe_cancel send their ids together as this one string value.
    String BOOK_IDS = "bookIds";
    String CHAPTER_ID = "chapterId";
    String CHAPTER_IDS = "chapterIds";
    String IMG_SEQ = "imgSeq";
    String CURSOR = "cursor";
    String START_CHAPTER = "startChapter";
    String PAY_TYPE = "payType";
    String AWARD_ID = "awardId";

    String PROP_ID = "propId";

    String TYPE_ID = "typeId";

    String MBEANS = "mbeans";

    // The key under which the argument is sent; an empty key means the argument is dropped.
    String value();

}
