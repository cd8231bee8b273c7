/*
 * Drives a profile page. When the page framework asks for data, it starts a set of requests
 * whatever the login state: sign-in status, message counts, header images, a charge summary, a
 * month-card summary and an experience card. For a logged-in user it starts a second set: tasks,
 * activity box, user info and month card. Each request delivers its result to the ProfileView on
 * the main thread, and most requests run without waiting on each other. There are two chains: an
 * empty or failed charge summary falls back to the balance request, and the month-card summary is
 * fetched only when the experience-card request shows no text. Click handlers send logged-out
 * users to login with a type code; otherwise they open the matching screen, using the user info
 * kept from the last successful load.
 */
package com.ralrodex.cm.subscription;

import android.support.annotation.Nullable;
import android.util.Log;

import com.ralrodex.cm.business.TaskLoader;
import com.ralrodex.cm.business.page.user.SignInConstants;
import com.ralrodex.cm.business.pay.FirstPayStateMgr;
import com.ralrodex.cm.event.SignInStatus;
import com.ralrodex.cm.account.view.ProfileView;
import com.teltaza.base.app.Injector;
import com.teltaza.base.common.ResultCodes;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.LoadException;
import com.teltaza.base.rx.LoadSingleObserver;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.functional.Consumer;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ActiveBoxBean;
import com.teltaza.ebk.provider.api.bean.comic.BoxInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.HeadImgBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.MsgNumBean;
import com.teltaza.ebk.provider.api.bean.comic.ProcessBean;
import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInBean;
import com.teltaza.ebk.provider.api.bean.comic.SignInImgsBean;
import com.teltaza.ebk.provider.api.bean.comic.TaskListBean;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.ExpMonthCardBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.UserMonthCardBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

/**
 * getPageDataSrc and onPageDataUpdated do no work here, so the view is filled only by the separate
 * requests that loadPageData starts.
 */
public class MinePresenter extends AbsPagePresenter<BoxInfoBean> {

    /**
     * Passed to view.showProgress as both arguments when there is no task summary to show.
     */
    public static final int NO_ACTION = -1;
    /**
     * These codes reach view.startLogin through trackLogin and tell which entry led to the login.
     * Each click handler picks one; the message entry uses LOGIN_TYPE_RECHARGE.
     */
    public static final int LOGIN_TYPE_USER = 1;                        // 用户
    public static final int LOGIN_TYPE_COIN = 2;                        // 充值币
    public static final int LOGIN_TYPE_MONTH_CARD = 3;                  // 包月
    public static final int LOGIN_TYPE_RECHARGE = 4;                    // 充值
    public static final int LOGIN_TYPE_TASK = 5;                        // 任务
    public static final int LOGIN_TYPE_MINE_CARD = 6;                          // 我的卡
    public static final int LOGIN_TYPE_SIGN_IN = 7;                            // 签到

    /**
     * These evaluate to 102 for login and 105 for recharge.
     */
    public static final int REQUEST_CODE_LOGIN = 100 + 2;               // 登录
    public static final int REQUEST_CODE_RECHARGE = 100 + 5;            // 充值

    /**
     * Kept as ProfileView, even though super also receives it, so the ProfileView-specific display
     * methods can be called directly.
     */
    private ProfileView view;
    /**
     * Its reportTaskProgress callback is where refreshTaskResume redraws the task summary.
     */
    private TaskLoader resumeProcessor = new TaskLoader();
    /**
     * Null until loadUserInfo succeeds. onUserClick ignores taps while it is null, but
     * onUserInfoClick passes it on as it is.
     */
    private UserInfoBean userInfo;
    /**
     * Latest task-list summary. When it is null or empty, refreshTaskResume shows NO_ACTION
     * progress instead of text.
     */
    private String mTaskResume;
    /**
     * Written to preferences under a per-user key when the mine-card entry is clicked.
     */
    private String mineCardVersion;

    public MinePresenter(@NonNull ProfileView view) {
        super(view);
        this.view = view;
    }

    @Override
    public void onPageVisibleToUser() {
        // The base visibility handling runs before the new-user guide is shown.
        super.onPageVisibleToUser();
        // The flag defaults to true, so a device that has never stored "is_new_user" shows the
        // guide on every visit. This method only reads the flag and never clears it.
        if(SpUtils.getBooleanWithBack("is_new_user",true)){
            view.showNewUserGuide(0,50);
        }
    }

    @Override
    public boolean loadPageData(boolean fromRefresh) {
        // The login-independent requests start first. For a logged-out user the loading indicator
        // is hidden at once, because no logged-in requests will follow. Both branches return true.
        loadUserData();
        if (!isLoggedIn()) {
            view.hideLoading();
            return true;
        }
        loadLoggedInData();
        return true;
    }
        /**
         * Starts six requests without checking login. The ones that depend on login check it
         * themselves: loadMcardIfLoggedOut directly, and loadMDou when it is reached through the
         * loadResume fallback.
         */
        private void loadUserData() {
            loadSignIn();
            loadMsgNum();
            loadHeadImgs();
            loadResume();
            loadMcardIfLoggedOut();
            checkExperienceCard();
        }
        /**
         * Repeats the caller's login check, so these four requests never start for a logged-out
         * user even if this method is reached another way.
         */
        private void loadLoggedInData() {
            if (!isLoggedIn()){
                return;
            }
            loadTasks();
            loadActiveBox();
            loadUserInfo();
            loadMonthCard();
        }
                /**
                 * Sends the first-pay acknowledgement with the charge-summary request. A non-empty
                 * summary is shown through showNickname. An empty summary or a failure falls back
                 * to loadMDou, which shows the balance for a logged-in user or clears the nickname
                 * otherwise. Example: a logged-in user with an empty summary ends with the balance
                 * displayed.
                 */
                private void loadResume(){
                    ApiServices.getTradeApi().chargeResume(FirstPayStateMgr.INSTANCE
                    .getFirstPayAck()).toSingle().observeOn(RxSchedulers.mainThread())
                    .subscribe(new LoadSingleObserver<ResumeBean>(getPageComposite()) {
                        @Override
                        public void onLoadSuccess(@NonNull ResumeBean obj) {
                            String resume = obj.resume;
                            if (StringUtils.isEmpty(resume)) {
                                loadMDou();
                                return;
                            }
                            view.showNickname(resume);
                        }
                        @Override
                        public void onLoadFailed(@NonNull LoadException e) {
                            // The fallback runs before the error is intercepted, so the balance
                            // request starts even when the summary fails.
                            loadMDou();
                            e.intercept();
                        }});
                        }

     /**
      * Sends the "time" stored in preferences, which is 0 when never stored. A non-empty message
      * is shown as the signature, and the response time is stored so the next call sends that
      * value. An empty message leaves the stored time unchanged, so the same time is sent again.
      */
     public void loadLatestMessage(){
         long  time=SpUtils.getLong("time",0L);
         ApiServices.getMessageApi().lastMsg(time).toSingle().observeOn(RxSchedulers.mainThread())
         .subscribe(new LoadSingleObserver<ResumeBean>(getPageComposite()) {
             @Override
             public void onLoadSuccess(@NonNull ResumeBean obj) {
                 String resume = obj.message;
                 if (StringUtils.isEmpty(resume)) {
                     return;
                 }
                 view.showSignature(resume);
                 SpUtils.putLong("time",obj.time);
             }
             @Override
             public void onLoadFailed(@NonNull LoadException e) {
                 e.intercept();
             }});
     }
         /**
          * Only a logged-out user gets the month-card summary from this path.
          */
         private void loadMcardIfLoggedOut() {
             if (!isLoggedIn()) {
                 loadMcardResume();
             }
         }
                        /**
                         * A non-empty summary is passed to showAvatar. An empty summary or a
                         * failure leaves the avatar as it was.
                         */
                        public void loadMcardResume() {
                            ApiServices.getMCardApi().getMcardResume()
                            .toSingle().observeOn(RxSchedulers.mainThread())
                            .subscribe(new LoadSingleObserver<ResumeBean>(getPageComposite()) {
                                @Override
                                public void onLoadSuccess(@NonNull ResumeBean obj) {
                                    String resume = obj.resume;
                                    if (StringUtils.isEmpty(resume)) {
                                        return;
                                    }
                                    view.showAvatar(resume);
                                }
                                @Override
                                public void onLoadFailed(@NonNull LoadException e) {
                                    e.intercept();
                                }
                            });
                        }
                         /**
                          * The experience card is asked for first, and the month-card summary
                          * follows only when the callback reports true, meaning no experience-card
                          * text was shown or the request failed. Both requests write the same
                          * month-card text slot.
                          */
                         private void checkExperienceCard() {
                             loadExperienceCard(new Consumer<Boolean>() {
                                 @Override
                                 public void accept(Boolean data) {
                                     if (data) {
                                         loadUserResume();
                                     }
                                 }
                             });
                         }
                             /**
                              * An empty summary and a failure both set the text to "", so text
                              * from an earlier load does not stay on screen.
                              */
                             private void loadUserResume() {
                                 ApiServices.getMonthCardApi().resume()
                                         .toSingle().observeOn(RxSchedulers.mainThread())
                                         .subscribe(new LoadSingleObserver<ResumeBean>(getPageComposite()) {
                                             @Override
                                             public void onLoadSuccess(@NonNull ResumeBean obj) {
                                                 String resume = obj.resume;
                                                 if (StringUtils.isEmpty(resume)) {
                                                     view.showMonthCardText("");
                                                     return;
                                                 }
                                                 view.showMonthCardText(resume);
                                             }

                                             @Override
                                             public void onLoadFailed(@NonNull LoadException e) {
                                                 view.showMonthCardText("");
                                                 e.intercept();
                                             }
                                         });
                             }
                                 /**
                                  * The callback receives true when no experience-card text was
                                  * displayed (empty text or failure) and false when text was
                                  * shown. Unlike the other requests, this observer is created
                                  * without the page composite.
                                  */
                                 private void loadExperienceCard(final Consumer<Boolean> callback) {
                                     ApiServices.getMonthCardApi().experienceCard().toSingle().observeOn(RxSchedulers.mainThread())
                                     .subscribe(new LoadSingleObserver<ExpMonthCardBean>() {
                                         @Override
                                         public void onLoadSuccess(ExpMonthCardBean obj) {
                                             String resume = obj.resume;
                                             if (StringUtils.isEmpty(resume)) {
                                                 view.showMonthCardText("");
                                                 callback.accept(true);
                                                 return;
                                             }
                                             view.showMonthCardText(resume);
                                             callback.accept(false);
                                         }
                                         @Override
                                         public void onLoadFailed(LoadException e) {
                                             // On failure the text is not cleared here; the true
                                             // result makes loadUserResume set it.
                                             callback.accept(true);
                                             e.interceptAll();
                                         }});}
                         /**
                          * A successful response goes through showMsgNum, which also stores the
                          * counts globally.
                          */
                         private void loadMsgNum() {
                             ApiServices.getMessageApi().getStatistcsByNew().toSingle()
                                     .observeOn(RxSchedulers.mainThread()).subscribe(new LoadSingleObserver<MsgNumBean>(getPageComposite()) {
                                 @Override
                                 public void onLoadSuccess(@NonNull MsgNumBean data) {
                                     showMsgNum(data);
                                 }
                                 @Override
                                 public void onLoadFailed(@NonNull LoadException e) {
                                     // On failure the badge and all five statistics are reset to
                                     // zero, so old counts are not left on screen.
                                     view.showBadgeCount(0);
                                     view.showStats(0, 0, 0, 0, 0);
                                     e.interceptAll();
                                 }});
                         }
                         /**
                          * The doOnSuccess step sits before observeOn, so image caching runs on
                          * the thread the request emits on, not the main thread. The list is then
                          * shown on the main thread.
                          */
                         private void loadHeadImgs() {
                             LogUtils.d("devuser", "-------------------getHeadImgs ------------- ");
                             ApiServices.getConfigApi().headImgs().build().doOnSuccess(new io.reactivex.functions.Consumer<ArrayList<HeadImgBean>>() {
                                                 @Override
                                                 public void accept(@NonNull ArrayList<HeadImgBean> headImgBeanArrayList) throws Exception {
                                                     saveHeadImgs(headImgBeanArrayList);
                                                 }

                                                 /**
                                                  * 缓存头像图片
                                                  */
                                                 private void saveHeadImgs(@NonNull ArrayList<HeadImgBean> headImgBeans) throws Exception {
                                                     // A null or empty list caches nothing. Null entries
                                                     // are skipped, and each remaining entry's img is
                                                     // cached with the flag true.
                                                     if (CollectionUtils.isEmpty(headImgBeans)) {
                                                         return;
                                                     }
                                                     for (HeadImgBean bean : headImgBeans) {
                                                         if (bean == null) {
                                                             continue;
                                                         }
                                                         Injector.getInstance().cacheImage(bean.img, true);
                                                     }
                                                 }
                                             })
                                     .observeOn(RxSchedulers.mainThread()).subscribe(new LoadSingleObserver<ArrayList<HeadImgBean>>(getPageComposite()) {
                                 @Override
                                 public void onLoadSuccess(@NonNull ArrayList<HeadImgBean> headImgBeans) {
                                     LogUtils.d("devuser", "-------------------headImgs = " + headImgBeans.toString());
                                     view.showHeadImages(headImgBeans);
                                 }

                                 @Override
                                 public void onLoadFailed(@NonNull LoadException e) {
                                     e.intercept();
                                 }});
                         }
                         /**
                          * Null data clears the globally stored counts and zeroes the view.
                          * Otherwise the counts are stored in Injector and the badge shows the
                          * total. The third statistic adds system and private counts: for example,
                          * 3 system plus 2 private shows 5.
                          */
                         private void showMsgNum(MsgNumBean data) {
                             if (data == null) {
                                 Injector.getInstance().setMsgNum(null);
                                 view.showBadgeCount(0);
                                 view.showStats(0, 0, 0, 0, 0);
                            } else {
                                 Injector.getInstance().setMsgNum(data);
                                 view.showBadgeCount(data.getTotalNewsNum());
                                 view.showStats(data.commentNewMgCount, data.praiseNewMsgCount, data.sysNewMsgCount + data.privateNewMsgCount, data.feedbackNewMsgCount, data.monthCardNewMsgCount);
                             }
                         }
                 private void loadTasks() {
                     loadTaskList();
                 }
                         /**
                          * Both outcomes call refreshTaskResume. The callback reads mTaskResume
                          * when it fires, not when refreshTaskResume is called, so what it
                          * displays depends on the field's value at that moment.
                          */
                         private void loadTaskList() {
                             ApiServices.getTaskApi().getListV2().toSingle().observeOn(RxSchedulers.mainThread())
                                             .subscribe(new LoadSingleObserver<TaskListBean>(getPageComposite()) {
                                                 @Override
                                                 public void onLoadSuccess(@NonNull TaskListBean data) {
                                                     if (StringUtils.isEmpty(data.resume)) {
                                                         refreshTaskResume();
                                                         mTaskResume = "";
                                                         return;
                                                     }
                                                     mTaskResume = data.resume;
                                                     refreshTaskResume();
                                                     LogUtils.d("task_resume", "getList()---mTaskResume = " + mTaskResume);
                                                 }
                                                 @Override
                                                 public void onLoadFailed(@NonNull LoadException e) {
                                                     refreshTaskResume();
                                                     mTaskResume = "";
                                                     e.intercept();
                                                 }});
                         }
            /**
             * The ProcessBean passed to the callback is ignored. The callback stops the refresh
             * indicator, then shows either the task summary text or NO_ACTION progress when the
             * summary is null or empty.
             */
            private void refreshTaskResume() {
                resumeProcessor.reportTaskProgress(new Consumer<ProcessBean>() {
                    @Override
                    public void accept(@Nullable ProcessBean data) {
                        view.setRefreshing(false);
                        if (StringUtils.isEmpty(mTaskResume)) {
                            view.showProgress(NO_ACTION, NO_ACTION);
                        } else {
                            view.showTaskResume(mTaskResume);
                        }
                    }
                });
            }
                 /**
                  * On success the info is kept and shown, and the user level is sent to the
                  * statistics library. On failure, an invalid-login error code logs the user out.
                  * Only the failure branch hides the loading indicator.
                  */
                 private void loadUserInfo() {
                     ApiServices.getUserApi().getInfo().toSingle().observeOn(RxSchedulers.mainThread())
                             .subscribe(new LoadSingleObserver<UserInfoBean>(getPageComposite()) {
                                 @Override
                                 public void onLoadSuccess(@NonNull UserInfoBean infoBean) {
                                     showUserInfo(infoBean);
                                     UmengStatistics.setUserLevel(infoBean.level);
                                 }
                                 @Override
                                 public void onLoadFailed(@NonNull LoadException e) {
                                     if (ResultCodes.isLoginInvalid(e.getErrorCode())) {
                                         Injector.getInstance().logout();
                                     }
                                     view.hideLoading();
                                     e.intercept();
                                 }});
                 }
                         /**
                          * The info is kept in userInfo for the click handlers. An empty phone
                          * removes both stored phone keys; otherwise both the area code and the
                          * phone number are stored, so the two keys stay in step.
                          */
                         private void showUserInfo(UserInfoBean infoBean) {
                             userInfo = infoBean;
                             if (StringUtils.isEmpty(infoBean.phone)) {
                                 SpUtils.remove("login_user_phone_num");
                                 SpUtils.remove("user_phone_area_code");
                             } else {
                                 SpUtils.putString("user_phone_area_code", infoBean.areaCode);
                                 SpUtils.putString("login_user_phone_num", infoBean.phone);
                             }
                             view.showProfile(infoBean);
                         }
             /**
              * Reached only as the loadResume fallback. A logged-out user gets an empty nickname
              * and no request is sent.
              */
             private void loadMDou() {
                 if (!isLoggedIn()) {
                     view.showNickname("");
                     return;
                 }
                 ApiServices.getUserApi().property()
                         .toSingle().observeOn(RxSchedulers.mainThread())
                         .subscribe(new LoadSingleObserver<MDouBean>(getPageComposite()) {
                             @Override
                             public void onLoadSuccess(@NonNull MDouBean data) {
                                 view.showMDouBalance(data);
                             }
                             @Override
                             public void onLoadFailed(@NonNull LoadException e) {
                                 // A failure passes null to showMDouBalance; the cast fixes the
                                 // argument type of that null.
                                 view.showMDouBalance((MDouBean) null);
                                 e.intercept();
                             }});}
                     /**
                      * The activity image is cached before the switch to the main thread. The box
                      * is shown only when state is true; a false state leaves the view unchanged.
                      */
                     private void loadActiveBox() {
                         ApiServices.getTaskApi().isAbleInteractAct().toSingle().doOnSuccess(new io.reactivex.functions.Consumer<ActiveBoxBean>() {
                             @Override
                             public void accept(@NonNull ActiveBoxBean activeInfo) throws Exception {
                                 cacheActiveBoxImg(activeInfo);
                             }
                             /**
                              * 缓存活动图片。
                              */
                             private void cacheActiveBoxImg(@NonNull ActiveBoxBean activeInfo) throws Exception {
                                 // A null bean or an empty img skips caching.
                                 if (activeInfo == null) {
                                     return;
                                 }
                                 if (StringUtils.isEmpty(activeInfo.img)) {
                                     return;
                                 }
                                 Injector.getInstance().cacheImage(activeInfo.img, true);
                             }
                         }).observeOn(RxSchedulers.mainThread())
                                 .subscribe(new LoadSingleObserver<ActiveBoxBean>(getPageComposite()) {
                                     @Override
                                     public void onLoadSuccess(ActiveBoxBean active) {
                                         if(!active.state){
                                             return ;
                                         }
                                         view.showActiveBox(active);
                                     }
                                     @Override
                                     public void onLoadFailed(LoadException e) {
                                         e.intercept();
                                     }});
                     }
                         /**
                          * Shows nothing. It only records in preferences whether the user has a
                          * month card, and a failure records false.
                          */
                         private void loadMonthCard() {
                             ApiServices.getMonthCardApi().myCard().toSingle().observeOn(RxSchedulers.mainThread())
                             .subscribe(new LoadSingleObserver<UserMonthCardBean>(getPageComposite()) {
                                 @Override
                                 public void onLoadSuccess(UserMonthCardBean userMonthCardBean) {
                                     SpUtils.putBoolean("has_month_card", userMonthCardBean.hasMonthCard());
                                 }
                                 @Override
                                 public void onLoadFailed(LoadException e) {
                                     SpUtils.putBoolean("has_month_card", false);
                                     e.interceptAll();
                                 }});}

    /**
     * Empty, because the view is filled by the individual requests rather than by this page-data
     * callback.
     */
    @Override
    protected void onPageDataUpdated(@NonNull BoxInfoBean data, boolean fromRefresh, boolean isLoadMore) {

    }

    @Override
    protected void processError(@NonNull LoadException e) {
        e.intercept();
    }

    /**
     * 重新加载用户信息
     */
    public void reloadUserInfo() {
        loadUserInfo();
    }
    /** 未登录时上报登录曝光并打开登录 */
    private void trackLogin(int loginType) {
        Log.d("login", "-------------------- login(" + loginType + ") -----------------------");
        if (isLoggedIn()) {
            return;
        }
        UmengStatistics.getInstance().exposlogin("");
        view.startLogin(loginType);
    }

    /**
     * A logged-out tap opens login. A logged-in tap opens the VIP profile only after user info has
     * loaded.
     */
    public void onUserClick() {
        if (!isLoggedIn()) {
            trackLogin(LOGIN_TYPE_USER);
            return;
        }
        // 未获取到用户数据时点击无效
        if (userInfo == null) {
            return;
        }
        view.showVipProfile(userInfo);
    }

    /**
     * A logged-in user gets view.showEmpty. A logged-out user is sent to login with the recharge
     * code.
     */
    public void onMessageClick() {
        if (!isLoggedIn()) {
            trackLogin(LOGIN_TYPE_RECHARGE);
            return;
        }
        view.showEmpty();
    }

    /**
     * A logged-in user opens the invite-code screen. A logged-out user is sent to login with the
     * sign-in code.
     */
    public void onSignInClick() {
        if (!isLoggedIn()) {
            trackLogin(LOGIN_TYPE_SIGN_IN);
            return;
        }
        view.openInviteCode();
    }

    /**
     * The first-recharge click is recorded in both branches: after starting login for a logged-out
     * user, and before opening recharge for a logged-in one.
     */
    public void onMonthCardClick() {
        if (!isLoggedIn()) {
            trackLogin(LOGIN_TYPE_MONTH_CARD);
            recordFirstRecharge("");
            return;
        }
        recordFirstRecharge("");

        view.openRecharge();

    }

    /**
     * The click is counted only while FirstPayStateMgr reports a first pay. Every shown caller
     * passes empty scheme data.
     */
    private void recordFirstRecharge(String schemeData) {
        if (FirstPayStateMgr.INSTANCE.isFirstPay()) {
            UmengStatistics.getInstance().clickFirstRecharge(schemeData);
        }
    }

    /**
     * Injector is asked again on each call, so a login or logout between calls is seen at once.
     */
    private boolean isLoggedIn() {
        return Injector.getInstance().isLogin();
    }



    /**
     * A logged-in user opens the task screen. A logged-out user is sent to login with the coin
     * code.
     */
    public void onCoinClick() {
        if (!isLoggedIn()) {
            trackLogin(LOGIN_TYPE_COIN);
            return;
        }
        view.openTasks();
    }


    /**
     * The login check here repeats the one in trackLogin, so a logged-in tap does nothing and
     * records nothing.
     */
    public void onLoginClick() {
        if (isLoggedIn()) {
            return;
        }
        trackLogin(LOGIN_TYPE_USER);
    }

    /**
     * The preference key is the user id followed by "mine_card_red_version", so each user keeps a
     * separate stored value.
     */
    public void onMineCardClick() {
        if (!isLoggedIn()) {
            trackLogin(LOGIN_TYPE_MINE_CARD);
            return;
        }
        SpUtils.putString(Injector.getInstance().getUserId() + "mine_card_red_version", mineCardVersion);
        view.openMineCard();
    }

    /**
     * No login check is made here, and userInfo is passed even when it is still null.
     */
    public void onUserInfoClick() {
        view.showAccountInfo(userInfo);
    }
    /**
     * Loads the sign-in status without forcing a refresh.
     */
    private void loadSignIn() {
        loadSignInStatus(false);
    }
    /**
     * Today's date is formatted from the current time and sent with the request, and showLoading
     * is passed to setForceRefresh. On success the view first receives status 4, then 5, then 1
     * when an enabled sign-in id exists, 2 when a re-sign is possible, or 3 otherwise. Example: no
     * id but re-sign possible gives 4, 5, 2.
     */
    private void loadSignInStatus(boolean showLoading) {
        ApiServices.getTaskApi().getSignTask(TimeUtils.formatDate(System.currentTimeMillis()))
                .setForceRefresh(showLoading).toSingle().observeOn(RxSchedulers.mainThread())
                .subscribe(new LoadSingleObserver<SignInBean>() {

                    @Override
                    public void onLoadSuccess(@NonNull SignInBean signInBean) {
                        view.showRecommend(new SignInStatus(4));
                        if(signInBean == null){
                            return;
                        }
                        String enableSignInId = signInBean.getEnableSignInId();
                        view.showRecommend(new SignInStatus(5));
                        if(!StringUtils.isEmpty(enableSignInId)){
                            view.showRecommend(new SignInStatus(1));
                        }else if(signInBean.isResignAble()){
                            view.showRecommend(new SignInStatus(2));
                        }else{
                            view.showRecommend(new SignInStatus(3));
                        }
                        // The image URLs are kept in static SignInConstants fields for other
                        // screens. When imgs is null, the previous values remain.
                        SignInImgsBean imgsBean = signInBean.imgs;

                        if (imgsBean != null) {
                            SignInConstants.awardImg = imgsBean.award;
                            SignInConstants.bigImg = imgsBean.bigImg;
                        }
                    }
                    @Override
                    public void onLoadFailed(@NonNull LoadException e) {
                        // Error code 80004 is handled with interceptAll and any other code with
                        // nothing extra. Status 4 is shown in both cases.
                        if (e.getErrorCode() == 80004) {
                            e.interceptAll();
                        }
                        view.showRecommend(new SignInStatus(4));
                    }
                });
    }

    @org.jetbrains.annotations.NotNull
    @Override
    protected Single<? extends BoxInfoBean> getPageDataSrc(boolean fromRefresh, boolean isLoadMore) {
        return null;
    }

}
