/*
 * String keys under which @Param and @FixedParam place request values. The API interfaces refer to
 * these constants instead of literals, so changing a value here changes the wire name for every
 * method that uses it. Some keys carry several ids in one String, as BOOK_IDS, CHAPTER_IDS and
 * COMMENT_IDS do in SubscribeApi, ChapterApi and CommentApi.
 */
package com.ralrodex.cm.data.api.definition;

/**
 * Declared final, so it cannot be subclassed. MCardApi writes some of the same names as literals
 * ("bookId", "seriesId", "categoryId", "id"), so those parameters do not follow edits made here.
 */
public final class ParamKey {
    public static final String USER_ID = "userId";

    public static final String BOOK_ID = "bookId";

    public static final String BOOK_IDS = "bookIds";

    public static final String ARTICLE_KEY = "articleKey";

    public static final String ARTICLE_ID = "articleId";

    public static final String SEQ_NUM = "seqNum";

    public static final String SEQ_NUM_LIST = "seqNumList";

    /**
     * Reused with different argument types: int in ChapterApi and RecommendApi, but String in
     * SubscribeApi.getList.
     */
    public static final String COUNT = "count";

    public static final String PRAISE = "praise";

    public static final String REPLY = "reply";

    public static final String CHAPTER_ID = "chapterId";

    public static final String CHAPTER_IDS = "chapterIds";

    public static final String VOTE_ID = "voteId";

    public static final String ITEM_ID = "itemId";

    public static final String USER_NAME = "userName";

    public static final String USER_ICON = "userIcon";

    public static final String START_CHAPTER = "startChapter";

    public static final String POS = "pos";

    public static final String VERSION = "version";

    public static final String SIGN = "sign";

    public static final String TOKEN = "token";

    /**
     * Given fixed values by ChapterApi: "none" for allList, "1.5" for getDetailBySeqNum and "1"
     * for the one-argument getImgPkgInfo.
     */
    public static final String SALT = "salt";

    public static final String IMG_SEQ = "imgSeq";

    public static final String IMG_SEQ_LIST = "imgSeqList";

    /**
     * Has the same wire name "type" as TYPE below, so the two constants are interchangeable in a
     * request.
     */
    public static final String FRIEND_TYPE = "type";

    public static final String COMMENT_TYPE = "commentType";

    public static final String COMMENT_ID = "commentId";

    public static final String COMMENT_IDS = "commentIds";

    public static final String ROOT_ID = "rootId";

    public static final String TYPE = "type";

    public static final String REASON = "reason";

    public static final String KEYWORD = "keyword";

    public static final String BIRTHDAY = "birthday";

    public static final String SEX = "sex";

    public static final String CONTACT = "contact";

    public static final String CONTENT = "content";

    public static final String CODE = "code";

    public static final String PASSWORD = "password";

    public static final String PASSWORD_NEW = "passwordNew";

    public static final String CAPTCHA = "captcha";

    public static final String UNION_OPEN_UID = "unionOpenUid";

    public static final String UNION_TOKEN = "unionToken";

    public static final String X = "x";

    public static final String Y = "y";

    public static final String TYPE_ID = "typeId";

    public static final String PROP_ID = "propId";

    public static final String QUANTITY = "quantity";

    public static final String OPEN_TYPE = "openType";

    public static final String AWARD_ID = "awardId";

    public static final String SERIES_ID = "seriesId";

    public static final String CATEGORY_ID = "categoryId";

    public static final String GROUP = "group";

    public static final String MODULE_ID = "moduleId";

    public static final String MAX = "max";

    public static final String CART_ID = "cartId";

    /**
     * Passed as a String next to COUNT by the paged RecommendApi overloads.
     */
    public static final String CURSOR = "cursor";

    public static final String IDS = "ids";

    public static final String READ_COUNT = "readCount";

    /**
     * Fixed by ChapterApi to a JSON array string, either ["praise", "comment"] or ["praise",
     * "read"]; this value is the only difference between its two getStatistics methods.
     */
    public static final String GETS = "gets";

    public static final String ID = "id";

    /**
     * Fixed by CommentApi.getStatistcs to a JSON array naming praiseCount and replyCount.
     */
    public static final String FIELDS = "fields";

    public static final String VERSION_CODE = "versionCode";

    public static final String DATE = "date";

    public static final String TIME = "time";

    /**
     * Bound to a long in EventApi.commit. TIME above is bound to a long in MessageApi.lastMsg but
     * to a String in SubscribeApi.getUpdateNum.
     */
    public static final String CURR_TIME = "currTime";

    public static final String EVENT_LIST = "eventList";

    public static final String TODAY = "today";

    public static final String STICKER_KEY = "stickerKey";

    public static final String BUBBLE_ID = "bubbleId";

    public static final String SCENE = "scene";

    public static final String PHONE = "phone";

    public static final String PRICE = "price";

    public static final String PACKAGE = "package";

    public static final String BUY_TYPE = "buyType";

    public static final String ORDER_NUM = "orderNum";

    public static final String IS_BATCH_DISCOUNT = "isBatchDiscount";

    public static final String FIRST_PAY_ACK = "firstPayAck";

    /**
     * Fixed to "1" by the four CommentApi calls author, fanpai, topByBook and author$Chapter.
     */
    public static final String DISPLAY_REPLY = "displayReply";

    public static final String PAY_TYPE = "payType";

    public static final String PRODUCT_ID = "productId";

    public static final String PRODUCT_TYPE = "productType";

    /**
     * The constant name and its value differ in form: the key sent is the lowercase "mbeans".
     */
    public static final String M_BEANS = "mbeans";

    public static final String GROUP_ID = "groupId";

    /**
     * The wire name is "requestTimeKey", which is separate from the plain "time" key held by TIME.
     */
    public static final String TIME_KEY = "requestTimeKey";
}
