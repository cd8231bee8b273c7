/*
 * Keeps a flat set of string keys in one stateless singleton, each pairing a Kotlin name with the
 * exact text it stands for. There are no methods, so nothing depends on call order. Only the
 * string values matter to any code that reads them.
 */
package com.teltaza.base.common

/**
 * Every member is a const val, so its string is copied into each use site at compile time. Code
 * built against an old value keeps that old text until it is recompiled.
 */
object ParamKey {
    const val TOKEN = "token"
    const val CURSOR = "cursor"
    const val COUNT = "count"
    const val COMMENT_ID = "commentId"
    const val POS = "pos"
    const val PACKAGE = "package"
    /**
     * PKG and PACKAGE are separate keys whose text differs, "pkg" versus "package", so one cannot
     * stand in for the other.
     */
    const val PKG = "pkg"
    const val VERSION_CODE = "versionCode"
    const val KEYWORD = "keyword"
    /**
     * FRIEND_TYPE holds the same text as TYPE further down, so both names yield the identical key
     * "type". Editing one of them leaves the other unchanged.
     */
    const val FRIEND_TYPE = "type"
    const val IDENTITY_ID = "identityId"
    const val PHONE = "phone"
    const val AREA_PHONE_CODE = "areaCode"
    const val PASSWORD = "password"
    const val CAPTCHA = "captcha"
    const val SCENE = "scene"
    const val USER_NAME = "userName"
    const val SEX = "sex"
    const val USER_ICON = "userIcon"
    const val BOOK_IDS = "bookIds"
    const val UNION_OPEN_UID = "unionOpenUid"
    const val UNION_TOKEN = "unionToken"
    const val OPEN_TYPE = "openType"
    const val CATEGORY_ID = "categoryId"
    const val BOOK_ID = "bookId"
    const val START_CHAPTER = "startChapter"
    const val CHAPTER_IDS = "chapterIds"
    const val CONTACT = "contact"
    const val TYPE_ID = "typeId"
    const val CONTENT = "content"
    const val PASSWORD_NEW = "passwordNew"
    const val SALT = "salt"
    const val SEQ_NUM = "seqNum"
    const val CHAPTER_ID = "chapterId"
    const val COMMENT_IDS = "commentIds"
    const val MAX = "max"
    const val SEQ_NUM_LIST = "seqNumList"
    const val CART_ID = "cartId"
    const val IMG_SEQ = "imgSeq"
    const val Y = "y"
    const val X = "x"
    const val IMG_SEQ_LIST = "imgSeqList"
    const val DISPLAY_REPLY = "displayReply"
    const val BIRTHDAY = "birthday"
    const val ROOT_ID = "rootId"
    const val PAY_TYPE = "payType"
    const val QUANTITY = "quantity"
    const val PRODUCT_ID = "productId"
    const val ORDER_NUM = "orderNum"
    const val MODULE_ID = "moduleId"
    /**
     * The value is the single lowercase word "mbeans", while the Kotlin name splits it as M_BEANS,
     * so match on the value, not the name.
     */
    const val M_BEANS = "mbeans"
    const val BUY_TYPE = "buyType"
    const val VERSION = "version"
    const val PROP_ID = "propId"
    const val PRICE = "price"
    const val DATE = "date"
    const val AWARD_ID = "awardId"
    const val GETS = "gets"
    const val SIGN = "sign"
    /**
     * TIME_KEY stands for "requestTimeKey", not "time"; that text belongs to the separate TIME
     * constant two lines below.
     */
    const val TIME_KEY = "requestTimeKey"
    const val USER_ID = "userId"
    const val TIME = "time"
    const val CURR_TIME = "currTime"
    /**
     * LAST_TIME holds "lastVisitTime" and CURR_TIME holds "currTime", so neither value can be
     * rebuilt from its Kotlin name.
     */
    const val LAST_TIME = "lastVisitTime"
    const val EVENT_LIST = "eventList"
    const val ID = "id"
    const val IMG = "img"
    const val REASON = "reason"
    const val COMMENT_TYPE = "commentType"
    const val ITEM_ID = "itemId"
    const val VOTE_ID = "voteId"
    const val SERIES_ID = "seriesId"
    const val CODE = "code"
    const val READ_COUNT = "readCount"
    /**
     * TYPE shares its value with FRIEND_TYPE, so code that maps received text back to a constant
     * cannot tell the two apart.
     */
    const val TYPE = "type"
    const val FIELDS = "fields"
    const val IDS = "ids"
    const val ARTICLE_ID = "articleId"

    const val SUB_ID = "subId"
    const val AD_ID = "adId"
    const val SLOT_ID = "slotId"
    const val LOG_OFF_SWITCH = "logOffSwitch"

    const val VALUE = "value"
    const val PRIVACY_POLICY_POPUP = "privacyPolicyPopUp"
    const val GROUP = "group"
    const val ARTICLE_KEY = "articleKey"
    const val REPLY = "reply"
    const val PRAISE = "praise"
    const val FIRST_PAY_ACK = "firstPayAck"

    const val PRODUCT_TYPE = "productType"
    const val STICKER_KEY = "stickerKey"
    const val GROUP_ID = "groupId"
    const val TODAY = "today"

    const val IS_BATCH_DISCOUNT = "isBatchDiscount"

    const val MONTH_CARD_ID = "monthCardId"

    const val MALL_ORDER_NUM = "mallOrderNum"
    const val SOURCE = "source"
    const val KEY = "key"
    const val PAY_FEE = "payFee"

    const val TOPICS_ID = "topicsId"

    const val PERIODICAL_ID = "periodicalId"
    const val LEVEL = "level"
    const val PAY_INFO = "payInfo"

    const val CURRENCY = "currency"
    const val NAME = "name"
    const val BG_IMG = "bgImg"
    const val STATE = "state"
    const val PARENT_ID = "parentId"
    const val SORT = "sort"

    /**
     * Before adding an entry here, check that its text is not already taken, since two names with
     * one value, as with TYPE, resolve to the same key.
     */
    const val RESUME = "resume"
}
