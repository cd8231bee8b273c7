/*
 * Declares a catalogue of statistics calls as abstract, Unit-returning methods with no bodies, so
 * nothing here runs until an implementation instance is supplied. Each argument marked with
 * @EventParam is paired with the key string in its paramName, and that string, not the Kotlin
 * parameter name, is what the annotation carries. @ExtraParams on a method lists further key names
 * for which the method takes no argument of its own. Parameters left without an annotation, such
 * as the many count: Int, du: Int and label arguments, carry no key at all. Several names are
 * overloaded, and because their parameter counts differ, Kotlin picks each overload from the
 * number of arguments at the call site.
 */
package com.teltaza.base.statistics.umeng

import com.teltaza.base.data.bean.ProguardClass

/**
 * Extends ProguardClass, so any code typed against ProguardClass also accepts an EventMethods.
 * Every member is abstract and returns Unit, so callers get no result back and cannot tell from
 * the call whether anything was recorded. Adding a method here forces every implementation to
 * handle it, and changing a paramName string changes the key without touching any caller.
 */
interface EventMethods : ProguardClass {

    /**
     * Like every no-argument method in this interface, it passes no keyed values, so the method
     * alone distinguishes this call from the others.
     */
    fun checkVersion()

    fun exposlogin(from: String)

    fun exposureregister()

    /**
     * Both keys match their parameter names exactly. Where the two differ elsewhere in this
     * interface, for example adUrl keyed "adURL", the annotation string is the key, and renaming
     * the Kotlin parameter leaves the key unchanged.
     */
    fun auto_bg_launch(
        @EventParam(paramName = "sys") sys: String,
        @EventParam(paramName = "action") action: String
    )

    fun user_feedback(@EventParam(paramName = "loginState") loginState: String)

    fun recommendPullDown(@EventParam(paramName = "manOrWoman") manOrWoman: String)

    fun clickRecommendBar(
        @EventParam(paramName = "type") type: String
    )

    /**
     * rechargeMDou is a String keyed "rechargeMDou" here. bookReading_cal also has a parameter
     * named rechargeMDou, but that one is an unannotated Int, so the two share a name but not a
     * key or a type.
     */
    fun balanceRechargeBoxShow(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "rechargeMDou") rechargeMDou: String,
        @EventParam(paramName = "money") money: String
    )

    fun buyMBeanBoxShow(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "autoPay") autoPay: String
    )

    fun buyMBeanSuccess(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "discountType") discountType: String
    )

    fun quotaRechargeBoxShow(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    fun closeAutoPay()

    /**
     * The key strings are "rechagreType" and "reuslt", exactly as written, and the parameters
     * rechargeType and result are bound to those strings. A key that matches these must use the
     * same spelling. The trailing count: Int has no annotation, so it carries no key, while the
     * six keyed arguments are all Strings, with money passed as text.
     */
    fun createOrder(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "money") money: String,
        @EventParam(paramName = "payType") payType: String,
        @EventParam(paramName = "rechagreType") rechargeType: String,
        @EventParam(paramName = "reuslt") result: String,
        count: Int
    )

    /**
     * Same seven-parameter shape and the same key strings as createOrder, including "rechagreType"
     * and "reuslt". Only the method distinguishes the two calls, so swapping one method for the
     * other at a call site would compile without complaint.
     */
    fun payOrder(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "money") money: String,
        @EventParam(paramName = "payType") payType: String,
        @EventParam(paramName = "rechagreType") rechargeType: String,
        @EventParam(paramName = "reuslt") result: String,
        count: Int
    )

    /**
     * Extends the createOrder and payOrder shape with a keyed state String, inserted before the
     * unannotated count. That shifts count from seventh to eighth position, so argument order at
     * call sites must follow this signature, not the other two.
     */
    fun verifyPayOrder(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "money") money: String,
        @EventParam(paramName = "payType") payType: String,
        @EventParam(paramName = "rechagreType") rechargeType: String,
        @EventParam(paramName = "reuslt") result: String,
        @EventParam(paramName = "state") state: String,
        count: Int
    )

    /**
     * costM, costMCoupon and costMDou have identical parameter lists, with bookName, cost and type
     * keyed and count unkeyed. Only the chosen method separates the three, and cost is a String,
     * so any arithmetic on it happens outside these declarations.
     */
    fun costM(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "cost") cost: String,
        @EventParam(paramName = "type") type: String,
        count: Int
    )

    fun costMCoupon(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "cost") cost: String,
        @EventParam(paramName = "type") type: String,
        count: Int
    )

    fun costMDou(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "cost") cost: String,
        @EventParam(paramName = "type") type: String,
        count: Int
    )

    fun personalCardClick(
        @EventParam(paramName = "loginState") loginState: String,
        @EventParam(paramName = "from") from: String
    )

    fun collectCardPage(@EventParam(paramName = "name") name: String)

    fun showCardBookPage(
        @EventParam(paramName = "from") from: String
    )

    fun showCardDetailPage(@EventParam(paramName = "from") from: String)

    fun supportClick(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    fun showMyCardPage()

    fun clipMCard(
        @EventParam(paramName = "type") type: String
    )

    @ExtraParams(paramNames = ["bookName"])
    fun comment_send(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "type") type: String
    )

    fun showMergePage(
        @EventParam(paramName = "type") type: String
    )

    fun clickM()

    fun clickshare(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "shareType") shareType: String
    )

    fun clickshare_success(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "shareType") shareType: String
    )

    fun delete(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    fun delete_success(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    fun modifyHead_portrait()

    fun modifyHead_portraitType(@EventParam(paramName = "type") type: String)

    /**
     * result is keyed "reuslt", matching the spelling used by createOrder, exchangeCollect and
     * others, so all of them share that one key string.
     */
    fun modifyPassword(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "reuslt") result: String,
        @EventParam(paramName = "msg") msg: String
    )

    fun clickHead_portrait()

    fun novelMassUnsealSuccess(@EventParam(paramName = "name") name: String)

    fun clickcCategory(name: String)

    fun commentReportSuccess(
        @EventParam(paramName = "reason") reason: String,
        @EventParam(paramName = "type") type: String
    )

    fun commentReportClick(
        @EventParam(paramName = "type") type: String
    )

    fun novelTip()

    fun novelScreenAd()

    fun novelScreenAdClick()

    fun selectToCreateOrder(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "money") money: String,
        count: Int
    )

    fun levelUpMbean_cal(
        @EventParam(paramName = "level") level: String,
        @EventParam(paramName = "info") info: Int
    )

    fun dropCard(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "level") level: Int,
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    fun showBookCardPage()

    fun saveCard(
        @EventParam(paramName = "name") name: String
    )

    fun novelTaskClick()

    /**
     *  男女频分类标签点击
     */
    fun clickManOrWoman(
        @EventParam(paramName = "type") type: String
    )

    /**
     *  点击历史记录
     */
    fun historyClick(
        @EventParam(paramName = "name") name: String
    )

    fun shareCollect(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "channel") channel: String
    )

    fun launchPageClick(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "link") link: String
    )

    /**
     * keywords has no annotation, so this single argument has no key string here.
     */
    fun clickkeywords(
        keywords: String
    )

    fun exchangeCollect(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "reuslt") result: String
    )

    /**
     * adUrl is bound to "adURL", which differs in letter case from the parameter name.
     * clickbanner_newUser, classifyBanner, recommendBanner and readingBanner all use the same
     * "adTitle" and "adURL" pair.
     */
    fun clickbanner(
        @EventParam(paramName = "adTitle") adTitle: String,
        @EventParam(paramName = "adURL") adUrl: String,
        @EventParam(paramName = "manOrWoman") manOrWoman: String
    )

    fun clickbanner_newUser(
        @EventParam(paramName = "adTitle") adTitle: String,
        @EventParam(paramName = "adURL") adUrl: String,
        @EventParam(paramName = "manOrWoman") manOrWoman: String
    )

    /**
     * The key "clickcolumn" repeats the method's own name. clickcolumn_newUser keeps the same two
     * keys, so the two calls differ only by method.
     */
    fun clickcolumn(
        @EventParam(paramName = "clickcolumn") clickcolumn: String,
        @EventParam(paramName = "manOrWoman") manOrWoman: String
    )

    fun clickcolumn_newUser(
        @EventParam(paramName = "clickcolumn") clickcolumn: String,
        @EventParam(paramName = "manOrWoman") manOrWoman: String
    )

    fun clickdownload(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    /**
     * Both module keys are non-ASCII strings, used verbatim. Anything that matches keys must
     * compare the exact Unicode text. clickModule_newUser repeats the same two strings, so editing
     * one copy without the other splits them.
     */
    fun click(
        @EventParam(paramName = "模块名称") moduleName: String,
        @EventParam(paramName = "模块位置") modulePos: String,
        @EventParam(paramName = "manOrWoman") manOrWoman: String
    )

    fun clickModule_newUser(
        @EventParam(paramName = "模块名称") moduleName: String,
        @EventParam(paramName = "模块位置") modulePos: String,
        @EventParam(paramName = "manOrWoman") manOrWoman: String
    )

    fun deletePhoto()

    fun showDeletePhotoDialog()

    fun showFrameGuide()

    fun photographClick()

    fun cameraPermission(
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "from") from: String
    )

    /**
     * The keys "from", "photo" and "frame" are also used by the four-argument periodicalShareClick
     * and the three-argument periodicalShareSucceed, so photo-related calls share one key
     * vocabulary.
     */
    fun photoSaveSuccess(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "photo") photo: String,
        @EventParam(paramName = "frame") frame: String
    )

    fun showFrameList()

    fun frameSelect(
        @EventParam(paramName = "type") type: String
    )

    fun classifyBanner(
        @EventParam(paramName = "adTitle") adTitle: String,
        @EventParam(paramName = "adURL") adUrl: String
    )

    fun recommendBanner(
        @EventParam(paramName = "adTitle") adTitle: String,
        @EventParam(paramName = "adURL") adUrl: String
    )


    fun readingBanner(
        @EventParam(paramName = "adTitle") adTitle: String,
        @EventParam(paramName = "adURL") adUrl: String
    )

    fun myHomeCard(
        @EventParam(paramName = "from") from: String
    )

    fun push(
        @EventParam(paramName = "type") type: String
    )

    fun pushSilent(
        @EventParam(paramName = "type") type: String
    )

    fun receiveSecondChannel()

    fun clickSecondChannel(
        @EventParam(paramName = "title") title: String
    )

    fun systemMsgTabClick(
        @EventParam(paramName = "type") type: String
    )


    fun wankaAdClick(
        @EventParam(paramName = "name") name: String
    )

    fun wankaAd(
        @EventParam(paramName = "name") name: String
    )

    /**
     * Despite its name, this is an ordinary declaration like the others; its signature throws
     * nothing. viewName, threadName and msg are all keyed Strings, so any non-String detail must
     * be turned into text by the caller first.
     */
    fun exception(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "threadName") threadName: String,
        @EventParam(paramName = "msg") msg: String
    )

    fun subjectClick(
        @EventParam(paramName = "goto") goto: String
    )

    fun subjectSub(
        @EventParam(paramName = "name") name: String
    )

    fun subjectVoteButtonClicked(@EventParam(paramName = "name") name: String)

    /**
     * This two-argument showFacePanel overloads the one-argument version further down. A call with
     * from alone resolves there, and one with from and bookName resolves here.
     */
    fun showFacePanel(@EventParam(paramName = "from") from: String,
                      @EventParam(paramName = "bookName") bookName: String)

    fun readSetClick(
        @EventParam(paramName = "name") name: String
    )

    fun BrightnessControl()

    fun back2Scene()

    fun home()

    fun aboutus()

    fun bound()

    fun bindSuccess()

    /**
     * gender has no annotation, so no key is attached by this declaration.
     */
    fun gender(gender: String)

    fun clickPayVoteMost()

    /**
     * mBean is keyed as a String here. successMonthMCoupon uses the same "mBean" key with an Int,
     * so one key name carries different types depending on the method.
     */
    fun rankFlatterRich(@EventParam(paramName = "ranking") ranking: String,@EventParam(paramName = "mBean") mBean: String)

    fun bookCommentPraise(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String
    )

    @ExtraParams(paramNames = ["viewName"])
    fun bookCommentReplyPage(@EventParam(paramName = "bookName") bookName: String)

    @ExtraParams(paramNames = ["bookName"])
    fun bookCommentSend(@EventParam(paramName = "viewName") viewName: String)


    fun bookCommentTransformClick(@EventParam(paramName = "bookName") bookName: String)

    fun subjectCommentPraise(
        @EventParam(paramName = "title") title: String,
        @EventParam(paramName = "viewName") viewName: String
    )

    fun subjectCommentSend(@EventParam(paramName = "title") title: String, @EventParam(paramName = "type") type: String)

    fun periodicalCommentPraise(
        @EventParam(paramName = "title") title: String,
        @EventParam(paramName = "viewName") viewName: String
    )

    fun periodicalCommentSend(@EventParam(paramName = "title") title: String, @EventParam(paramName = "type") type: String)

    fun comment_FlipCARDS()

    fun comment_new()

    fun comment_hot()

    fun categoryExpandButtonClick(@EventParam(paramName = "state") state: String)

    fun taskCompleteButtonClick(@EventParam(paramName = "taskName") taskName: String)

    fun voteButtonClicked(@EventParam(paramName = "bookName") bookName: String)

    fun openAdClick()

    fun openAdSkip()

    fun openAd()

    fun openVideoAdClick()

    fun openVideoAdSkip()

    fun openVideoAd()


    /**
     * rechargeMDou is an unannotated Int here, unlike the keyed String with the same name in
     * balanceRechargeBoxShow.
     */
    fun bookReading_cal(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String,
        rechargeMDou: Int
    )

    fun openMemberPage()

    fun loginchannel(channel: String)

    fun systemSettingBrightness(brightness: String)

    fun mStarStore(@EventParam(paramName = "from") from: String)

    fun ralroDexVisit()

    fun toScore()

    fun mymStarClick()

    fun mymStarToStoreClick()

    fun buyMonthCard(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "type") type: String
    )

    fun showMonthCardBox(@EventParam(paramName = "from") from: String, @EventParam(paramName = "type") type: String)

    fun successMonthCardBoxSign()

    fun failMonthCardBoxSign(@EventParam(paramName = "type") type: String)

    /**
     * Both keyed values are Ints. For example, mBean = 50 and mCoupon = 10 bind 50 to "mBean" and
     * 10 to "mCoupon" with no String conversion in this signature.
     */
    fun successMonthMCoupon(@EventParam(paramName = "mBean") mBean: Int, @EventParam(paramName = "mCoupon") mCoupon: Int)

    fun clickMonthCardMCoupon()

    fun showMonthCardMCoupon(@EventParam(paramName = "from") from: String)

    /**
     * count here is keyed as "count", unlike every other count: Int parameter in this interface,
     * which has no annotation. Changing it to match the others would drop its key.
     */
    fun getHammer(@EventParam(paramName = "from") from: String, @EventParam(paramName = "count") count: Int)

    fun successMonthCardBox(
        @EventParam(paramName = "payType") payType: String,
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "type") type: String
    )

    fun failMonthCardMCoupon(@EventParam(paramName = "reason") reason: String)

    fun failMonthCardBox(
        @EventParam(paramName = "payType") payType: String,
        @EventParam(paramName = "reason") reason: String,
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "type") type: String
    )

    fun message_click()

    fun message_clickcomment()

    fun message_clickSystem()

    /**
     * count is unannotated, so only viewName has a key here.
     */
    fun toBindPage(@EventParam(paramName = "viewName") viewName: String, count: Int)

    fun clickMyWallet(@EventParam(paramName = "type") type: String)


    fun buyFirstRecharge(
        @EventParam(paramName = "money") money: String,
        @EventParam(paramName = "from") from: String
    )

    fun clickFirstRecharge(@EventParam(paramName = "state") state: String)

    fun showFirstRecharge(@EventParam(paramName = "viewName") viewName: String, @EventParam(paramName = "bookName") bookName: String)


    fun lotteryByFirstRecharge(@EventParam(paramName = "money") money: String)

    fun successFirstRecharge(
        @EventParam(paramName = "payType") payType: String,
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "money") money: String
    )

    fun failFirstRecharge(
        @EventParam(paramName = "payType") payType: String,
        @EventParam(paramName = "reason") reason: String,
        @EventParam(paramName = "from") from: String
    )

    /**
     * days is a keyed String, not a number. failMonthCard repeats payType, from, type and days,
     * adds a reason, and places reason second, so the argument order differs between the two.
     */
    fun successMonthCard(
        @EventParam(paramName = "payType") payType: String,
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "days") days: String
    )

    fun failMonthCard(
        @EventParam(paramName = "payType") payType: String,
        @EventParam(paramName = "reason") reason: String,
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "days") days: String
    )

    fun clickMonthCardInfo(@EventParam(paramName = "from") from: String, @EventParam(paramName = "type") type: String)

    fun MPhotoClick()

    @ExtraParams(paramNames = ["bookName"])
    fun sendFace(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "groupName") groupName: String,
        @EventParam(paramName = "faceName") faceName: String
    )

    fun adClick()

    fun adTaskClick()

    fun adTipExposure()

    fun adExposure()

    fun tabNovelClick()

    fun novelUnsealSuccess(
        @EventParam(paramName = "name") name: String
    )

    fun novelUnsealBoxClick(
        @EventParam(paramName = "name") name: String
    )

    fun tabNovelBookshelf()

    fun novelBuyDownload(
        @EventParam(paramName = "name") name: String
    )

    fun novelClassifyClick(
        @EventParam(paramName = "name") name: String
    )

    fun viewAdRecharge()

    fun tabRenewClick()

    fun novelDownload(
        @EventParam(paramName = "name") name: String
    )

    fun novelDetail(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "from") from: String
    )

    fun novelFreeDownload(
        @EventParam(paramName = "name") name: String
    )

    fun novelReading(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "from") from: String
    )

    @ExtraParams(paramNames = ["viewName"])
    fun richerAchievementPage()

    fun novelSubscription(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "from") from: String
    )

    fun novelDownloadSuccess(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "type") type: String
    )

    fun novelDownloadFail(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "type") type: String
    )

    fun subjectShowPayVote(
        @EventParam(paramName = "type") type: String
    )

    fun subjectPage(@EventParam(paramName = "viewName") viewName: String)

    fun showPayVote(@EventParam(paramName = "type") type: String)

    fun recommendBookClick(@EventParam(paramName = "bookName") bookName: String, @EventParam(paramName = "viewName") viewName: String)

    fun recommendBookRefresh(
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String
    )

    fun production(@EventParam(paramName = "bookName") bookName: String, @EventParam(paramName = "viewName") viewName: String)

    /**
     * label is unannotated. bookDetailCommentPage, clickmore and clicksearch also take a single
     * unkeyed label.
     */
    fun StartReading(label: String)

    fun peoplePage()

    fun readingChapterShow(@EventParam(paramName = "bookName") bookName: String, @EventParam(paramName = "type") type: String)

    /**
     * Only bookName is keyed; count is a bare Int with no key.
     */
    fun readingDuration(@EventParam(paramName = "bookName") bookName: String, count: Int)

    fun readingPageClick(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "flipType") flipType: String
    )

    /**
     *  点击阅读之窗某本书
     */
    @ExtraParams(paramNames = ["bookName"])
    fun readingRecommendBookClick()

    @ExtraParams(paramNames = ["bookName"])
    fun readingRecommendChangeClick()

    fun rechargeFaild(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "payType") payType: String
    )

    @ExtraParams(paramNames = ["payType"])
    fun rechargeConfirm()

    @ExtraParams(paramNames = ["payType", "rechargeType"])
    fun rechaggeSuccessPage()

    fun clickTodayBar()


    fun novelListAdExposure(
        @EventParam(paramName = "pos") pos: String
    )

    fun novelListAdClick(
        @EventParam(paramName = "pos") pos: String
    )

    fun personMessageExposure()

    fun personHonorClick()

    fun personHonorSelect(@EventParam(paramName = "name") name: String)

    fun personSignModifySuccess()

    fun supportExplainClick()

    fun supportListExposure(
        @EventParam(paramName = "type") type: String, @EventParam(paramName = "bookName") bookName: String
    )

    fun supportDropAward(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "propName") propName: String
    )

    fun supportAward_Honorpage_Click(@EventParam(paramName = "name") name: String)

    fun supportBuyProp(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "propName") propName: String
    )

    fun supportAwardExposure()

    fun supportAwardClose()

    fun supportAwardClick(@EventParam(paramName = "name") name: String)

    fun tabRecommendClick(
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "manOrWoman") manOrWoman: String
    )

    /**
     * recommentQuickAccess1 through recommentQuickAccess4 have the same single keyed name
     * argument. The slot is chosen by the method called, not by any value, so adding a fifth slot
     * needs a fifth method.
     */
    fun recommentQuickAccess1(@EventParam(paramName = "name") name: String)

    fun recommentQuickAccess2(@EventParam(paramName = "name") name: String)

    fun recommentQuickAccess3(@EventParam(paramName = "name") name: String)

    fun recommentQuickAccess4(@EventParam(paramName = "name") name: String)

    fun bookshelfAdClick()

    fun bookshelfAdExposure()

    fun listTopAdClick()

    fun listTopAdExposure()

    fun readAdClick()

    fun readAdExposure()

    fun takePhotoConfirm(@EventParam(paramName = "from") from: String)

    fun takePhotoCancel(@EventParam(paramName = "from") from: String)

    fun takePhotoExplainClick()

    fun takePhotoClick()

    fun taskTransformButtonClick(@EventParam(paramName = "taskName") taskName: String)

    fun commentListEnter()

    fun novelViewAdClick(
        @EventParam(paramName = "name") name: String
    )

    fun novelQuickClick(
        @EventParam(paramName = "type") type: String
    )

    fun viewAdTaskClick()

    fun redeemInviteClick()

    fun redeemShareClick(@EventParam(paramName = "shareType") shareType: String)

    fun redeemRuleClick()

    fun taskReceiveButtonClick(@EventParam(paramName = "taskName") taskName: String)

    fun signinButtonClick(@EventParam(paramName = "loginState") loginState: String)

    fun taskReceiveAward(
        @EventParam(paramName = "taskName") taskName: String,
        @EventParam(paramName = "mBean") mBean: String,
        @EventParam(paramName = "exp") exp: String
    )


    fun reactiveBoxShow()

    fun reactiveBoxButtonClick(
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "loginState") loginState: String
    )

    /**
     * count is unannotated, so only mBean has a key; mBean is a String here.
     */
    fun reactiveReceiveMBean(
        @EventParam(paramName = "mBean") mBean: String,
        count: Int
    )

    fun viewAdTip()

    fun viewAdClick()

    @ExtraParams(paramNames = ["bookName", "viewName"])
    fun remindUpdateClick(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "loginState") loginState: String
    )

    fun listAdExposure(@EventParam(paramName = "pos") pos: String)

    fun listAdClick(@EventParam(paramName = "pos") pos: String)

    fun remindUpdateBuyProp(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "type") type: String
    )

    /**
     * pos and type are keyed Ints, while link and title are keyed Strings, so a call such as pos =
     * 2, type = 1 binds Int values under "pos" and "type".
     */
    fun novelBannerClick(
        @EventParam(paramName = "pos") pos: Int,
        @EventParam(paramName = "type") type: Int,
        @EventParam(paramName = "link") link: String,
        @EventParam(paramName = "title") title: String
    )

    fun novelAdTipExposure(@EventParam(paramName = "name") name: String)

    fun accountSecurityClick()

    fun bookDownload(@EventParam(paramName = "bookName") bookName: String)

    fun getRedPacketByBanner(
        @EventParam(paramName = "state") state: String
    )

    fun getRedPacketByCode(
        @EventParam(paramName = "state") state: String
    )

    fun chapterAd()

    fun chapterAdClick()

    fun chapterEndAd()

    fun chapterEndAdClick()

    fun personalBackImageClick(
        @EventParam(paramName = "sex") sex: String
    )

    fun adTaskExposure()

    fun applyCancellation()

    fun applyCancellationSuccess()

    fun barrageClick(@EventParam(paramName = "barrageState") barrageState: String)

    fun barrageSend()

    fun bindPhoneFromBarrage(@EventParam(paramName = "type") type: String)

    fun bindPhoneFromComment(@EventParam(paramName = "type") type: String)

    fun bookDetailCommentPage(label: String)

    /**
     * alertType is bound to key "type", so the key does not follow the parameter name.
     */
    fun bookSubscriptionAlert(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "type") alertType: String
    )

    @ExtraParams(paramNames = ["viewName"])
    fun bookSubscriptionClick(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "type") type: String
    )

    fun bookSubscriptionClick(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "type") type: String
    )

    fun bookSubscriptionClick_cancel(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    fun bookSubscriptionClick_yes(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    fun book_click(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String
    )

    fun bookshelf()

    fun bookshelfDelete(@EventParam(paramName = "name") name: String)

    fun buyMonthCardBox(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "type") type: String
    )

    fun cardDownloadClick(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "viewName") viewName: String
    )

    fun cardShowCount(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "state") state: String,
        @EventParam(paramName = "viewName") viewName: String
    )

    fun cardShareClick(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "cardType") cardType: String,
        @EventParam(paramName = "shareType") shareType: String
    )

    /**
     * cardType is keyed as "type" here, while cardShareClick keys its cardType parameter as
     * "cardType", so the same parameter name maps to different keys in the two methods.
     */
    fun cardTomeClick(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "type") cardType: String
    )

    fun catalogClick(@EventParam(paramName = "name") name: String)

    fun clickCollectBanner()

    fun clickMonthCard(
        @EventParam(paramName = "state") state: String,
        @EventParam(paramName = "from") from: String
    )

    fun clickPhotoCategory(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "from") from: String
    )

    fun clickResign(@EventParam(paramName = "type") type: String)

    fun clickResignTipMonthCard(@EventParam(paramName = "type") type: String)

    fun clickShareNewFriend(@EventParam(paramName = "type") type: String)

    fun clickShareOldFriend()

    fun clickmessage(@EventParam(paramName = "type") type: String)

    fun clickmore(label: String)

    fun clickpassword_f(@EventParam(paramName = "viewName") viewName: String)

    fun clicksearch(label: String)

    fun clicksetting()

    fun comment(
        @EventParam(paramName = "bookName") bookName: String,
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "chapterName") chapterName: String
    )

    fun contactUs(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "type") type: String
    )

    fun copyrightClick()

    fun couponPage()

    fun detailAdClick()

    fun detailAdExposure()

    fun discountFree(@EventParam(paramName = "tab") tab: String)

    fun dropACard(@EventParam(paramName = "name") name: String)

    fun exchangeCard(@EventParam(paramName = "name") name: String)

    fun exchangeGuideBox(@EventParam(paramName = "type") type: String)

    fun feedbackResult()

    fun feedbackTabVisible(@EventParam(paramName = "type") type: String)

    fun firstClickManOrWoman(@EventParam(paramName = "type") type: String)

    fun flipCamera(@EventParam(paramName = "type") type: String)

    fun gotobuy(
        @EventParam(paramName = "viewName") viewName: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    fun homeMCouponClick()

    fun levelExplainPageEnterCount()

    @ExtraParams(paramNames = ["viewName"])
    fun levelPageEnterCount()

    fun lotteryByRecharge(
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "money") money: String
    )

    fun menu_click()

    fun mergeFail(@EventParam(paramName = "type") type: String)

    fun mergeSelectShow(@EventParam(paramName = "type") type: String)

    fun newGiftBox()

    fun newGiftBoxReceiveClick()

    /**
     * result uses the key "reuslt", and du is an unannotated Int with no key.
     */
    fun newGiftBoxReceiveResult(@EventParam(paramName = "reuslt") result: String, du: Int)

    fun novelAdClick()

    fun novelAdExposure()

    fun novelClassifyListClick(
        @EventParam(paramName = "name") name: String,
        @EventParam(paramName = "type") type: String
    )

    fun novelDetailCatalog(@EventParam(paramName = "name") name: String)

    fun novelRecommendClick(@EventParam(paramName = "name") name: String)

    fun otherUserBookSubscrptionClick(
        @EventParam(paramName = "userId") userId: String,
        @EventParam(paramName = "bookName") bookName: String
    )

    fun otherUserPageExposure(@EventParam(paramName = "userId") userId: String)

    /**
     * This is one of three periodicalShareClick overloads, with two, three and four String
     * arguments, and Kotlin picks one by argument count. This two-argument form keys shareType and
     * title.
     */
    fun periodicalShareClick(
        @EventParam(paramName = "shareType") shareType: String,
        @EventParam(paramName = "title") title: String
    )

    /**
     * Adds a keyed from to the two-argument form.
     */
    fun periodicalShareClick(
        @EventParam(paramName = "shareType") shareType: String,
        @EventParam(paramName = "title") title: String,
        @EventParam(paramName = "from") from: String
    )

    /**
     * This four-argument form replaces title with photo and frame, the same keys photoSaveSuccess
     * uses.
     */
    fun periodicalShareClick(
        @EventParam(paramName = "shareType") shareType: String,
        @EventParam(paramName = "photo") photo: String,
        @EventParam(paramName = "frame") frame: String,
        @EventParam(paramName = "from") from: String
    )

    /**
     * This is one of two periodicalShareSucceed overloads; the two-argument form keys shareType
     * and title.
     */
    fun periodicalShareSucceed(
        @EventParam(paramName = "shareType") shareType: String,
        @EventParam(paramName = "title") title: String
    )

    /**
     * The three-argument form keys shareType, photo and frame. Unlike the matching
     * periodicalShareClick overload, it has no from.
     */
    fun periodicalShareSucceed(
        @EventParam(paramName = "shareType") shareType: String,
        @EventParam(paramName = "photo") photo: String,
        @EventParam(paramName = "frame") frame: String
    )

    fun personalInviteFriendClick(@EventParam(paramName = "loginState") loginState: String)

    fun personalRedeemExchangeClick(
        @EventParam(paramName = "state") state: String,
        @EventParam(paramName = "from") from: String
    )

    fun photoClick()

    fun photographSelect(@EventParam(paramName = "type") type: String)

    fun privacyClick()

    fun privacyTip_no()

    fun privacyTip_yes()

    fun rankExplainPageEnterCount(@EventParam(paramName = "type") type: String)

    fun rankPageEnterCount(@EventParam(paramName = "viewName") viewName: String)

    fun rankTabClick(@EventParam(paramName = "type") type: String)

    /**
     * The keys contain underscores ("error_type", "error_msg"), while the parameters are camel
     * case, so the annotation strings are the ones to match.
     */
    fun read_decryptSecret(
        @EventParam(paramName = "error_type") errorType: String,
        @EventParam(paramName = "error_msg") errorMsg: String
    )

    fun recommendDetail(@EventParam(paramName = "viewName") viewName: String)

    fun recommendPullDown_newUser(@EventParam(paramName = "manOrWoman") manOrWoman: String)

    /**
     * mBeans is keyed as "mBean", and a second parameter literally named mBean is an unannotated
     * Int. Only the first one carries the "mBean" key, so the two must not be swapped at call
     * sites.
     */
    fun redeemExchangeResult(
        @EventParam(paramName = "mBean") mBeans: Int,
        @EventParam(paramName = "reuslt") result: String,
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "reason") reason: String,
        mBean: Int
    )

    /**
     * award is bound to key "info", the same key levelUpMbean_cal uses for an Int, but here it is
     * a String.
     */
    fun redeemFriendLevelupAward(
        @EventParam(paramName = "info") award: String,
        @EventParam(paramName = "type") type: String
    )

    fun redeemFriendsClick(@EventParam(paramName = "type") type: String)

    fun redeemShareSuccess(@EventParam(paramName = "shareType") shareType: String)

    /**
     * result is keyed "reuslt" and mBean is keyed as a String, while du is an unannotated Int.
     */
    fun registerAward(
        @EventParam(paramName = "reuslt") result: String,
        @EventParam(paramName = "mBean") mBean: String,
        du: Int
    )

    fun resolveCard(@EventParam(paramName = "name") name: String)

    fun screenAd()

    fun screenAdClick()

    fun search(@EventParam(paramName = "from") from: String)

    fun searchType(
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "resultType") resultType: String
    )

    fun selectFaceGroup(@EventParam(paramName = "groupName") groupName: String)

    fun selectShow(@EventParam(paramName = "name") name: String)

    fun showCamera(@EventParam(paramName = "from") from: String)

    /**
     * This is the one-argument overload of showFacePanel; calls that also pass bookName resolve to
     * the two-argument version.
     */
    fun showFacePanel(@EventParam(paramName = "from") from: String)

    fun showResign()

    fun subjectClickPayVoteMost()

    fun subjectShareClick(
        @EventParam(paramName = "shareType") shareType: String,
        @EventParam(paramName = "title") title: String
    )

    fun subjectShareSucceed(
        @EventParam(paramName = "shareType") shareType: String,
        @EventParam(paramName = "title") title: String
    )

    fun swichFlashlight(@EventParam(paramName = "type") type: String)

    fun systemNotificationClick(@EventParam(paramName = "state") state: String)

    fun systemPushMessageClick(@EventParam(paramName = "type") type: String)

    fun tabBookshelfClick()

    fun tabCategoryClick()

    fun tabPersonalClick()

    fun taskPageEnterCount(@EventParam(paramName = "viewName") viewName: String)

    fun todayClick(
        @EventParam(paramName = "title") title: String,
        @EventParam(paramName = "type") type: String
    )

    fun tradeDetailPage()

    /**
     * videoEnd, videoFull and videoPlay share the same three keyed Strings in the same order, so
     * only the method chosen tells them apart.
     */
    fun videoEnd(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "name") name: String
    )

    fun videoFull(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "name") name: String
    )

    fun videoPlay(
        @EventParam(paramName = "from") from: String,
        @EventParam(paramName = "type") type: String,
        @EventParam(paramName = "name") name: String
    )

    /**
     * pos is a keyed Int and name a keyed String. welfareRecommendInstall has the same shape,
     * while welfareRecommendChange takes nothing.
     */
    fun welfareRecommendAward(
        @EventParam(paramName = "pos") pos: Int,
        @EventParam(paramName = "name") name: String
    )

    fun welfareRecommendChange()

    fun welfareRecommendInstall(
        @EventParam(paramName = "pos") pos: Int,
        @EventParam(paramName = "name") name: String
    )

    /**
     * goto_article and article_praise each key a single title. article_sendComment adds a keyed
     * type, like subjectCommentSend and periodicalCommentSend.
     */
    fun goto_article(@EventParam(paramName = "title") title: String)

    fun article_praise(@EventParam(paramName = "title") title: String)

    fun article_sendComment(@EventParam(paramName = "title") title: String, @EventParam(paramName = "type") type: String)
}
