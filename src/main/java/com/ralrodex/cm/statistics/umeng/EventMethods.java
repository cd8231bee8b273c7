/*
 * Declares every statistics event the app can report as an abstract void method, so callers get
 * nothing back and behaviour comes only from whatever object implements the interface. Most
 * parameters carry an @e key, but some carry none, and some methods add a method-level @b whose
 * names are not all parameters. Several events come as overload pairs: one form takes bookName or
 * viewName explicitly, the other drops them and names them in @b instead. The interface keeps no
 * state and imposes no call order; each method stands alone.
 */
package com.ralrodex.cm.statistics.umeng;

/**
 * Statistics events. Each method is one event; parameters annotated with {@code @e}
 * carry the attribute key they are reported under.
 */
public interface EventMethods {
    // 阅读器亮度控制
    void BrightnessControl();

    void StartReading(String bookName);

    // 关于我们
    void aboutus();

    void allCardClick(@e(a = "name") String name);

    void articleComment_praise(@e(a = "title") String title);

    void article_praise(@e(a = "title") String title);

    void article_sendComment(@e(a = "title") String title, @e(a = "type") String type);

    void auto_bg_launch(@e(a = "sys") String sys, @e(a = "action") String action);

    /**
     * rechargeMDou and money are Strings, so a numeric amount must be turned into text before the
     * call.
     */
    void balanceRechargeBoxShow(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName,
            @e(a = "rechargeMDou") String rechargeMDou, @e(a = "money") String money);

    void barrageClick(@e(a = "barrageState") String barrageState);

    void barrageSend();

    void bindSuccess();

    void bookCardClick();

    void bookCommentExpandClick(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName,
            @e(a = "type") String type);

    void bookCommentPraise(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName);

    @b(a = "viewName")
    void bookCommentReplyPage(@e(a = "bookName") String bookName);

    @b(a = "bookName")
    void bookCommentSend(@e(a = "viewName") String viewName);

    void bookCommentTransformClick(@e(a = "bookName") String bookName);

    void bookDetailCommentPage(String bookName);

    void bookDownload(@e(a = "bookName") String bookName);

    void bookNotifiClick(@e(a = "bookName") String bookName, @e(a = "state") String state);

    /**
     * Here viewName comes before bookName, the reverse of bookNotifiClick and bookNotification.
     * Both are Strings, so the compiler will not catch swapped arguments, and each value lands
     * under the key at its own position. bookNotifiClick_open uses the same order.
     */
    void bookNotifiClick_close(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    void bookNotifiClick_open(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    void bookNotification(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName, int value);

    @b(a = "viewName")
    void bookReading_cal(@e(a = "bookName") String bookName, int value);

    void bookSubscriptionAlert(@e(a = "bookName") String bookName, @e(a = "type") String type);

    @b(a = {"bookName", "viewName"})
    void bookSubscriptionClick(@e(a = "type") String type);

    void bookSubscriptionClick(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName,
            @e(a = "type") String type);

    void bookSubscriptionClick_cancel(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    void bookSubscriptionClick_yes(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    /**
     * This short form of bookSubscription_cal takes only the unkeyed int. The overload below takes
     * viewName and bookName explicitly, in that order.
     */
    @b(a = {"bookName", "viewName"})
    void bookSubscription_cal(int value);

    void bookSubscription_cal(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName, int value);

    void book_click(String bookName);

    // 绑定
    void bound();

    void breakEgg(@e(a = "name") String name, @e(a = "type") String type);

    void buyFirstRecharge(@e(a = "money") String money, @e(a = "from") String from);

    void buyMBeanBoxShow(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName,
            @e(a = "autoPay") String autoPay);

    void buyMBeanSuccess(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName,
            @e(a = "type") String type, @e(a = "discountType") String discountType);

    void buyMonthCard(@e(a = "from") String from, @e(a = "type") String type);

    void buyMonthCardBox(@e(a = "from") String from, @e(a = "type") String type);

    void cardDownloadClick(@e(a = "name") String name, @e(a = "viewName") String viewName);

    void cardDrop(@e(a = "bookName") String bookName, @e(a = "cardName") String cardName, @e(a = "type") String type,
            @e(a = "dropType") String dropType);

    void cardDropAward(@e(a = "award") String award);

    /**
     * The result parameter is keyed with the string "reuslt". Under the interface's rule the key
     * string, not the Java parameter name, is what a value carries. Renaming the parameter leaves
     * the key alone, but editing the string changes it. The same key string appears in
     * createOrder, modifyPassword, newGiftBoxReceiveResult, payOrder, redeemExchangeResult,
     * registerAward and verifyPayOrder.
     */
    void cardExchange(@e(a = "cardTomeName") String cardTomeName, @e(a = "seriesName") String seriesName,
            @e(a = "reuslt") String result, @e(a = "award") String award, int value);

    void cardSeriesShare(@e(a = "viewName") String viewName, @e(a = "name") String name);

    void cardShareClick(@e(a = "name") String name, @e(a = "viewName") String viewName,
            @e(a = "cardType") String cardType, @e(a = "shareType") String shareType);

    void cardShowCloseClick(@e(a = "viewName") String viewName, @e(a = "name") String name);

    void cardShowCount(@e(a = "name") String name, @e(a = "state") String state, @e(a = "viewName") String viewName);

    void cardTabClick(@e(a = "name") String name);

    void cardTomeClick(@e(a = "name") String name, @e(a = "type") String type);

    void cardTomeDetailExpandClick(@e(a = "state") String state);

    void cardTomeExplainClick(@e(a = "name") String name);

    void categoryExpandButtonClick(@e(a = "state") String state);

    // 检查版本更新
    void checkVersion();

    void classifyBanner(@e(a = "adTitle") String adTitle, @e(a = "adURL") String adURL);

    /**
     * The first two keys are written in Chinese characters rather than the camel-case English used
     * elsewhere. clickModule_newUser uses the same two keys, so both events share attribute names.
     */
    void click(@e(a = "模块名称") String name, @e(a = "模块位置") String position,
            @e(a = "manOrWoman") String manOrWoman);

    void clickFirstRecharge(@e(a = "state") String state);

    void clickHead_portrait();

    void clickM();

    void clickManOrWoman(@e(a = "type") String type);

    void clickModule_newUser(@e(a = "模块名称") String name, @e(a = "模块位置") String position,
            @e(a = "manOrWoman") String manOrWoman);

    void clickMonthCard(@e(a = "state") String state, @e(a = "from") String from);

    void clickMonthCardInfo(@e(a = "from") String from, @e(a = "type") String type);

    void clickMonthCardMCoupon();

    void clickMyWallet(@e(a = "type") String type);

    void clickPayVoteMost();

    void clickResign(@e(a = "type") String type);

    void clickResignTipMonthCard(@e(a = "type") String type);

    void clickSecondChannel(@e(a = "title") String title);

    void clickShareNewFriend(@e(a = "type") String type);

    void clickShareOldFriend();

    /**
     * clickbanner_newUser has the same three keys in the same order, so the two events differ only
     * by method name.
     */
    void clickbanner(@e(a = "adTitle") String adTitle, @e(a = "adURL") String adURL,
            @e(a = "manOrWoman") String manOrWoman);

    void clickbanner_newUser(@e(a = "adTitle") String adTitle, @e(a = "adURL") String adURL,
            @e(a = "manOrWoman") String manOrWoman);

    void clickcCategory(String category);

    void clickchange(String type);

    /**
     * The key string matches the method name, clickcolumn. clickcolumn_newUser reuses it.
     */
    void clickcolumn(@e(a = "clickcolumn") String clickcolumn, @e(a = "manOrWoman") String manOrWoman);

    void clickcolumn_newUser(@e(a = "clickcolumn") String clickcolumn, @e(a = "manOrWoman") String manOrWoman);

    void clickdownload(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    // 点击历史记录
    void clickhistory();

    void clickkeywords(String keyword);

    void clickmessage(@e(a = "type") String type);

    void clickmore(String type);

    void clickoffline();

    void clickpassword_f(@e(a = "viewName") String viewName);

    void clicksearch(String keyword);

    void clicksetting();

    /**
     * clickshare_success takes the same three keyed Strings in the same order, so a share attempt
     * and its success can be reported with identical arguments.
     */
    void clickshare(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName,
            @e(a = "shareType") String shareType);

    void clickshare_success(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName,
            @e(a = "shareType") String shareType);

    void clicksubscription();

    void clipMCard(@e(a = "type") String type);

    void closeAutoPay();

    void comment(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName,
            @e(a = "chapterName") String chapterName);

    void commentListEnter();

    void commentReportClick(@e(a = "type") String type);

    void commentReportSuccess(@e(a = "reason") String reason, @e(a = "type") String type);

    void comment_FlipCARDS();

    void comment_hot();

    void comment_new();

    @b(a = "bookName")
    void comment_send(@e(a = "viewName") String viewName);

    void contactUs(@e(a = "viewName") String viewName, @e(a = "type") String type);

    void copyrightClick();

    /**
     * cost is a keyed String, while the trailing int value has no key. costMCoupon has exactly the
     * same signature.
     */
    void costM(@e(a = "bookName") String bookName, @e(a = "cost") String cost, @e(a = "type") String type, int value);

    void costMCoupon(@e(a = "bookName") String bookName, @e(a = "cost") String cost, @e(a = "type") String type,
            int value);

    /**
     * rechargeType is keyed "rechagreType", a string also used by payOrder, selectPayType and
     * verifyPayOrder. Editing it in one place gives that event a different key from the others.
     */
    void createOrder(@e(a = "bookName") String bookName, @e(a = "money") String money,
            @e(a = "payType") String payType, @e(a = "rechagreType") String rechargeType,
            @e(a = "reuslt") String result, int value);

    void delete(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    void delete_success(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    void dropACard(@e(a = "name") String name);

    /**
     * Only viewName, threadName and msg are keyed Strings, so any other detail from a caught
     * exception has to be folded into msg by the caller.
     */
    void exception(@e(a = "viewName") String viewName, @e(a = "threadName") String threadName,
            @e(a = "msg") String msg);

    void exchangeGuideBox(@e(a = "type") String type);

    void exposlogin(String loginType);

    void exposureregister();

    void failFirstRecharge(@e(a = "payType") String payType, @e(a = "reason") String reason,
            @e(a = "from") String from);

    void failMonthCard(@e(a = "payType") String payType, @e(a = "reason") String reason, @e(a = "from") String from,
            @e(a = "type") String type);

    void failMonthCardBox(@e(a = "payType") String payType, @e(a = "reason") String reason,
            @e(a = "from") String from, @e(a = "type") String type);

    void failMonthCardMCoupon(@e(a = "reason") String reason);

    void feedbackResult();

    void feedbackTabVisible(@e(a = "type") String type);

    void gender(String gender);

    void getHammer(@e(a = "from") String from, @e(a = "count") int count);

    void goto_article(@e(a = "title") String title);

    void gotobuy(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    void launchPageClick(@e(a = "name") String name, @e(a = "link") String link);

    void levelExplainPageEnterCount();

    @b(a = "viewName")
    void levelPageEnterCount();

    void levelUpMbean_cal(@e(a = "level") String level, @e(a = "award") int award);

    void loginchannel(String channel);

    // 点击菜单
    void menu_click();

    // 点击消息
    void message_click();

    void message_clickSystem();

    void message_clickcomment();

    void message_clickpraise();

    void modifyPassword(@e(a = "viewName") String viewName, @e(a = "reuslt") String result, @e(a = "msg") String msg);

    void newGiftBox();

    void newGiftBoxReceiveClick();

    void newGiftBoxReceiveResult(@e(a = "reuslt") String result, int value);

    void openBox(@e(a = "type") String type, @e(a = "boxInfo") String boxInfo,
            @e(a = "openBoxFrom") String openBoxFrom);

    /**
     * Seven positional parameters, six of them Strings, so the order bookName, viewName, money,
     * payType, rechargeType, result must be kept by hand. createOrder follows the same order but
     * has no viewName.
     */
    void payOrder(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName,
            @e(a = "money") String money, @e(a = "payType") String payType,
            @e(a = "rechagreType") String rechargeType, @e(a = "reuslt") String result, int value);

    void personalBackImageClick(@e(a = "sex") String sex);

    void personalCardClick(@e(a = "loginState") String loginState, @e(a = "from") String from);

    void personalInviteFriendClick(@e(a = "loginState") String loginState);

    void personalRedeemExchangeClick(@e(a = "state") String state, @e(a = "from") String from);

    void praiseChapter(String chapterName);

    @b(a = "viewName")
    void production(@e(a = "bookName") String bookName);

    void production(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName);

    void push(@e(a = "type") String type);

    void pushSilent(@e(a = "type") String type);

    void quotaRechargeBoxShow(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    void rankExplainPageEnterCount(@e(a = "type") String type);

    /**
     * mBean is a String here and in reactiveReceiveMBean, registerAward and taskReceiveAward. It
     * is an int in redeemExchangeResult and successMonthMCoupon, so the same key carries different
     * Java types depending on the event.
     */
    void rankFlatterRich(@e(a = "ranking") String ranking, @e(a = "mBean") String mBean);

    @b(a = "viewName")
    void rankPageEnterCount();

    void rankTabClick(@e(a = "type") String type);

    void reactiveBoxButtonClick(@e(a = "type") String type, @e(a = "loginState") String loginState);

    void reactiveBoxShow();

    void reactiveReceiveMBean(@e(a = "mBean") String mBean, int value);

    /**
     * The keys use underscores, error_type and error_msg, while the parameters are named errorType
     * and errorMsg. Only the key strings matter for the attribute.
     */
    void read_decryptSecret(@e(a = "error_type") String errorType, @e(a = "error_msg") String errorMsg);

    void read_downloadFail(String reason);

    void readingBanner(@e(a = "adTitle") String adTitle, @e(a = "adURL") String adURL);

    void readingChapterShow(@e(a = "bookName") String bookName, @e(a = "type") String type);

    /**
     * duration is an unkeyed int, and its unit is not fixed by this declaration.
     */
    void readingDuration(@e(a = "bookName") String bookName, int duration);

    void readingPageClick(@e(a = "bookName") String bookName, @e(a = "flipType") String flipType);

    @b(a = "bookName")
    void readingRecommendBookClick();

    @b(a = "bookName")
    void readingRecommendChangeClick();

    void receiveSecondChannel();

    @b(a = {"payType", "rechargeType"})
    void rechaggeSuccessPage();

    @b(a = "payType")
    void rechargeConfirm();

    void rechargeFaild(@e(a = "bookName") String bookName, @e(a = "viewName") String viewName,
            @e(a = "payType") String payType);

    void rechargeRecordClick();

    void recommendBanner(@e(a = "adTitle") String adTitle, @e(a = "adURL") String adURL);

    void recommendPullDown(@e(a = "manOrWoman") String manOrWoman);

    void recommendPullDown_newUser(@e(a = "manOrWoman") String manOrWoman);

    /**
     * The int mBean is keyed, while the trailing int value is not, so two ints of the same type
     * play different roles.
     */
    void redeemExchangeResult(@e(a = "mBean") int mBean, @e(a = "reuslt") String result,
            @e(a = "reason") String reason, int value);

    void redeemExplainClick();

    void redeemFriendLevelupAward(@e(a = "award") String award, @e(a = "type") String type);

    void redeemFriendsClick(@e(a = "type") String type);

    void redeemInviteClick();

    void redeemRuleClick();

    void redeemShareClick(@e(a = "shareType") String shareType);

    void redeemShareSuccess(@e(a = "shareType") String shareType);

    void registerAward(@e(a = "reuslt") String result, @e(a = "mBean") String mBean, int value);

    void remindUpdateBuyProp(@e(a = "bookName") String bookName, @e(a = "type") String type);

    @b(a = {"bookName", "viewName"})
    void remindUpdateClick(@e(a = "viewName") String viewName, @e(a = "loginState") String loginState);

    @b(a = "viewName")
    void richerAchievementPage();

    @b(a = "viewName")
    void riseUpRankPageCount();

    void searchType(String type);

    void selectFaceGroup(@e(a = "groupName") String groupName);

    void selectPayType(@e(a = "bookName") String bookName, @e(a = "rechagreType") String rechargeType,
            @e(a = "payType") String payType);

    void selectToCreateOrder(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName,
            @e(a = "money") String money, int value);

    @b(a = "bookName")
    void sendFace(@e(a = "from") String from, @e(a = "groupName") String groupName,
            @e(a = "faceName") String faceName);

    @b(a = "bookName")
    void showFacePanel(@e(a = "from") String from);

    void showFirstRecharge(@e(a = "viewName") String viewName, @e(a = "bookName") String bookName);

    void showMonthCard(@e(a = "from") String from, @e(a = "type") String type);

    void showMonthCardBox(@e(a = "from") String from, @e(a = "type") String type);

    void showMonthCardMCoupon(@e(a = "from") String from);

    void showPayVote(@e(a = "type") String type);

    void showResign();

    void signinAwardMBean(@e(a = "awardName") String awardName, int value);

    void signinButtonClick(@e(a = "loginState") String loginState);

    void subjectPage(@e(a = "viewName") String viewName);

    void successFirstRecharge(@e(a = "payType") String payType, @e(a = "from") String from,
            @e(a = "money") String money);

    void successMonthCard(@e(a = "payType") String payType, @e(a = "from") String from, @e(a = "type") String type);

    void successMonthCardBox(@e(a = "payType") String payType, @e(a = "from") String from,
            @e(a = "type") String type);

    /**
     * Both parameters are keyed ints, and nothing else is reported.
     */
    void successMonthMCoupon(@e(a = "mBean") int mBean, @e(a = "mCoupon") int mCoupon);

    void systemMsgTabClick(@e(a = "type") String type);

    void systemNotificationClick(@e(a = "state") String state);

    void systemPushMessageClick(@e(a = "type") String type);

    void systemSettingBrightness(String brightness);

    void tabBookshelfClick();

    void tabCategoryClick();

    void tabPersonalClick();

    void tabRecommendClick(@e(a = "type") String type);

    void taskCompleteButtonClick(@e(a = "taskName") String taskName);

    @b(a = "viewName")
    void taskPageEnterCount();

    /**
     * mBean and exp are passed as Strings, so numeric rewards must be formatted by the caller.
     */
    void taskReceiveAward(@e(a = "taskName") String taskName, @e(a = "mBean") String mBean, @e(a = "exp") String exp);

    void taskReceiveButtonClick(@e(a = "taskName") String taskName);

    void taskTransformButtonClick(@e(a = "taskName") String taskName);

    void toBindPage(@e(a = "viewName") String viewName, int value);

    void toScore();

    void user_feedback(@e(a = "loginState") String loginState);

    /**
     * This has the same order as createOrder with state added before the unkeyed int value. The
     * six Strings can be swapped without any compile error.
     */
    void verifyPayOrder(@e(a = "bookName") String bookName, @e(a = "money") String money,
            @e(a = "payType") String payType, @e(a = "rechagreType") String rechargeType,
            @e(a = "reuslt") String result, @e(a = "state") String state, int value);

    /**
     * Only bookName is keyed, and there is no viewName or count parameter.
     */
    void voteButtonClicked(@e(a = "bookName") String bookName);
}
