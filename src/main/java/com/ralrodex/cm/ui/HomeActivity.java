/*
 * Hosts the app's home screen: a four-tab fragment host whose tabs, indicator views and badge
 * lists are all built from the tabItems array, so tab index, tab id string and list position
 * always match. Launch extras from the intent pick a starting tab and a push type, which
 * handlePushType turns into a tab switch or a screen opened on top, both at creation and again in
 * onNewIntent. Badges are driven from two sources: onPairChanged callbacks from the bookrack
 * update manager and a message-count request made on each resume. A static first-load flag makes
 * the sign-in and guide prompts run once per creation rather than on every resume.
 */
package com.ralrodex.cm.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.CMApp;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.monthcard.ExpCardManager;
import com.ralrodex.cm.business.pay.PayChannels;
import com.ralrodex.cm.business.push.PushCenter;
import com.ralrodex.cm.data.AboutUsConfig;
import com.ralrodex.cm.data.AppStateManager;
import com.ralrodex.cm.data.actions.AppActions;
import com.ralrodex.cm.data.api.StickerDataMgr;
import com.ralrodex.cm.ui.base.MyFragmentTabHost;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.cm.ui.bookrack.BookrackRootFragment;
import com.ralrodex.cm.ui.bookrack.BookrackUpdateManager;
import com.ralrodex.cm.ui.login.GuildDialogManager;
import com.ralrodex.cm.ui.mine.MineActiveBoxView;
import com.ralrodex.cm.ui.mine.MineFragment;
import com.ralrodex.cm.ui.mine.usercenter.AcclaimRewardHelper;
import com.ralrodex.cm.ui.rank.user.RankCache;
import com.ralrodex.cm.ui.read.barrage.BarrageBubbleMgr;
import com.ralrodex.cm.ui.recommend.RecommendRootFragment;
import com.ralrodex.cm.ui.recommend.drainage.DrainageMgr;
import com.ralrodex.cm.ui.signin.ReactiveManager;
import com.ralrodex.cm.ui.sort.SortFragment;
import com.ralrodex.cm.ui.upgrade.UpgradeAwardManager;
import com.ralrodex.cm.ui.upgrade.UpgradeHelper;
import com.ralrodex.cm.ui.upgrade.UpgradeManager;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.RefreshStateEvent;
import com.teltaza.ebk.book.common.BookNavigator;
import com.teltaza.ebk.provider.ad.AdManager;
import com.teltaza.ebk.provider.api.bean.comic.JPushBean;
import com.teltaza.ebk.provider.api.bean.comic.MsgNumBean;
import com.teltaza.ebk.provider.router.BaseData;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/home")
public class HomeActivity extends BaseActivity implements PairCallback {

    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_SORT = 1;
    public static final int TAB_BOOKRACK = 2;
    public static final int TAB_MINE = 3;

    public static final String TAG = "HomeTest";
    private MyFragmentTabHost tabHost;
    private DrainageMgr drainageController;
    private RecoView homeHelper;
    /**
     * Static, so it is shared by every instance; onPostCreate sets it and the first onResume after
     * that clears it, which runs initOnFirstResume's work once per activity creation.
     */
    public static boolean sFirstLoad;
    private String pushType;
    private JPushBean.DataBean pushData;
    private int targetTab;

    /**
     * Order here fixes each tab's index, matching the TAB_ constants; note the constructor takes
     * the icon before the title.
     */
    private TabInfo[] tabItems = {
            new TabInfo(RecommendRootFragment.class, R.drawable.tab_recommend_selector, R.string.recommend),
            new TabInfo(SortFragment.class, R.drawable.tab_sort_selector, R.string.sort_tab),
            new TabInfo(BookrackRootFragment.class, R.drawable.tab_bookrack_selector, R.string.bookrack),
            new TabInfo(MineFragment.class, R.drawable.tab_mine_selector, R.string.mine)
    };

    private String[] tabNames = {"", "", "", ""};

    /**
     * Tab ids are the tab's index written as a string ("0" to "3"), so the id is parsed back into
     * an index for the analytics name, the red dot list and the drainage button.
     */
    private TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            Integer tabIndex = Integer.valueOf(tabId);
            if (AppStateManager.isNewUser()) {
                UmengStatistics.getInstance().clickcolumn_newUser(tabNames[tabIndex], AppStateManager.getRecommendSexLabel());
            } else {
                UmengStatistics.getInstance().clickcolumn(tabNames[tabIndex], AppStateManager.getRecommendSexLabel());
            }
            reportTabClick(tabIndex);
            int index = Integer.parseInt(tabId);
            // Opening a tab hides its plain red dot; the bookrack count badge lives in
            // redCountViews and is not touched here.
            redDotViews.get(index).setVisibility(View.GONE);
            updateDrainageVisibility(tabIndex);
        }
    };

    /**
     * The drainage button is hidden only on the mine tab and shown on the other three.
     */
    private void updateDrainageVisibility(Integer tabIndex) {
        if (tabIndex == TAB_MINE) {
            drainageController.hide();
        } else {
            drainageController.show();
        }
    }

    /**
     * Time of the last back press that showed the quit toast; starts at zero, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initData();
        initView();
    }

    private void initData() {
        pushType = getIntent().getStringExtra("splash_to_home_type");
        // Without the extra the home screen opens on the recommend tab.
        targetTab = getIntent().getIntExtra("to_mine", TAB_RECOMMEND);
        pushData = (JPushBean.DataBean) getIntent().getSerializableExtra("splash_to_home_data");
    }

    private void initView() {
        tabHost = (MyFragmentTabHost) findView(android.R.id.tabhost);
        drainageController = new DrainageMgr(this, (ImageView) findView(R.id.drainage_btn));
        homeHelper = new RecoView(this);
        CustomEventManager.getInstance().putParam("type", pushType);
        ExpCardManager.getInstance().checkAndRequestExpCard();
        StickerDataMgr.INSTANCE.loadSticker();
        AppActions.activateIfNeeded();
        BarrageBubbleMgr.INSTANCE.onCreate();
        AcclaimRewardHelper.showAcclaimReward(this);
        AdManager.init(this, true);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        sFirstLoad = true;
        // redDotViews is cleared before the tabs are built because createTabView appends one view
        // per tab, and later lookups by tab index depend on the list holding exactly one entry per
        // tab in tabItems order.
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        redDotViews.clear();
        for (int i = 0; i < tabItems.length; i++) {
            TabInfo info = tabItems[i];
            TabHost.TabSpec tabSpec = tabHost.newTabSpec("" + i).setIndicator(createTabView(info));
            tabHost.addTab(tabSpec, info.fragmentClass, null);
        }
        // The listener is set before setCurrentTab so a switch made at start-up is reported the
        // same way as a user tap.
        tabHost.setOnTabChangedListener(tabChangeListener);
        if (AppStateManager.isNewUser()) {
            UmengStatistics.getInstance().clickcolumn_newUser("", AppStateManager.getRecommendSexLabel());
        } else {
            UmengStatistics.getInstance().clickcolumn("", AppStateManager.getRecommendSexLabel());
        }
        UpgradeManager.getInstance().checkUpgrade(this);
        PushCenter.getInstance().syncTags();
        BookrackUpdateManager.getInstance().refresh();
        // The manager calls back into onPairChanged; onDestroy clears this listener again.
        BookrackUpdateManager.getInstance().setListener(this);
        tabHost.setCurrentTab(targetTab);
        // Called directly as well because TabHost does not notify its listener when the requested
        // tab is already current, as with the default recommend tab.
        updateDrainageVisibility(targetTab);
        // Runs after the starting tab is set, so a pushSubscribe push moves the user to the
        // bookrack tab even when the intent asked for another one.
        handlePushType();
        UpgradeAwardManager.updateInstalledOlderVersion(!AboutUsConfig.isConfigComplete());
        AboutUsConfig.fetchAboutUs();
        AboutUsConfig.saveVersionInfo();
        UpgradeHelper.init();
        delayRankRefresh();
        PayChannels.initActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        homeHelper.onPause();
    }

    /**
     * Waits two seconds and then only touches RankCache.getInstance(), creating the cache away
     * from the start-up work above.
     */
    private void delayRankRefresh() {
        CMApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                RankCache.getInstance();
            }
        }, 1000 * 2);
    }

    /**
     * Each known push type either switches tab or opens one screen on top of the home screen; an
     * unknown non-empty type is only counted in analytics. pushType is then set to "" so repeated
     * calls do not handle the same push twice.
     */
    private void handlePushType() {
        LogUtils.debug(TAG, "mBackPushType : " + (StringUtils.isEmpty(pushType) ? "null backtype" : pushType));
        if (!StringUtils.isEmpty(pushType)) {
            UmengStatistics.getInstance().clickmessage(pushType);
            if (TextUtils.equals("pushSubscribe", pushType)) { // 书架
                tabHost.setCurrentTab(TAB_BOOKRACK);
            } else if (TextUtils.equals("pushAuthorFlip", pushType)) { // 作者动态
                ActivityNavigator.openMessages(this, 0);
            } else if (TextUtils.equals("pushSystem", pushType)) {  // 系统消息
                ActivityNavigator.openMessages(this, 1);
            } else if (TextUtils.equals("pushMessage", pushType)) { // 通用消息
                ActivityNavigator.openQuestionFeedback(this);
            } else if (TextUtils.equals("pushBook", pushType)) { // 推送书籍
                // Type 2 books open through BookNavigator with an empty BaseData; any other type
                // goes through ActivityNavigator with the book name.
                if (pushData != null) { // pushData 有可能为空
                    if (pushData.bookType == 2) {
                        BookNavigator.INSTANCE.openBookDetail(this, pushData.bookId, new BaseData(""));
                    } else {
                        ActivityNavigator.openBookDetails(this, pushData.bookId, pushData.bookName, "");
                    }
                }
            } else if (TextUtils.equals("pushTopic", pushType)) { // 推送专题
                // A missing payload or empty topic URL opens nothing.
                String topicUrl = pushData == null ? "" : pushData.topicUrl;
                LogUtils.debug(TAG, "PUSH_TYPE_TOPIC: topicUrl " + topicUrl);
                if (!StringUtils.isEmpty(topicUrl)) {
                    ActivityNavigator.openLinkWeb(this, topicUrl, "");
                }
            } else if (TextUtils.equals("pushCategory", pushType)) {
                if (pushData == null) {
                    // A category push needs the payload's id and name, so without a payload the
                    // method returns here before pushType is cleared.
                    return;
                }
                ActivityNavigator.openCategoryList(this, pushData.categoryId, pushData.categoryName);
            } else if (TextUtils.equals("pushCategoryNew", pushType)) {
                // These category pushes carry no payload; each maps to a fixed list id or to the
                // update list.
                ActivityNavigator.openRecommendListById(getActivity(), "250");
            } else if (TextUtils.equals("pushCategoryFinished", pushType)) {
                ActivityNavigator.openRecommendListById(getActivity(), "260");
            } else if (TextUtils.equals("pushCategoryUpdate", pushType)) {
                ActivityNavigator.openBookUpdateList(getActivity());
            } else if (TextUtils.equals("pushCategoryFree", pushType)) {
                ActivityNavigator.openRecommendListById(getActivity(), "253");
            } else if (TextUtils.equals("pushRichPrize", pushType)) {
                CustomEventManager.getInstance().putParam("viewName", "");
                ActivityNavigator.openAchievement(this,
                        pushData == null ? "" : pushData.time);
            } else if (TextUtils.equals("pushInvite", pushType)) {
                UmengStatistics.getInstance().redeemFriendsClick("");
                ActivityNavigator.openInvitedFriends(getActivity());
            } else if (TextUtils.equals("pushPrivateMessage", pushType)) {
                ActivityNavigator.openMessages(this, 1);
            } else if (TextUtils.equals("pushMonthCard", pushType)) {
                ActivityNavigator.openMonthCard(this, "");
            } else if (TextUtils.equals("pushProduct", pushType)) {
                // The recharge screen is given this activity's page name, which getPageName takes
                // from the current recommend title.
                ActivityNavigator.openRecharge(this, getPageName(), "");
            } else if (TextUtils.equals("pushExpCard", pushType)) {
                ActivityNavigator.openMonthCard(this, "");
            } else if (TextUtils.equals("pushLimitOnsale", pushType)) {
                ActivityNavigator.openFreeOnsale(this, 0);
            } else if (TextUtils.equals("pushLimitFree", pushType)) {
                ActivityNavigator.openFreeOnsale(this, 1);
            }
            pushType = "";
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug(TAG, "-------------------- onNewIntent -------------------------");
        // A new intent replaces both push fields before handlePushType runs, so a push delivered
        // while the activity is alive is routed the same way as one received at creation.
        pushType = intent.getStringExtra("splash_to_home_type");
        pushData = (JPushBean.DataBean) intent.getSerializableExtra("splash_to_home_data");
        LogUtils.debug(TAG, "onNewIntent: " + pushData);
        handlePushType();
        // Unlike initData the default here is -1, so the current tab is only changed when the
        // extra is present; otherwise targetTab is reset to the recommend index and the visible
        // tab stays as it is.
        targetTab = intent.getIntExtra("to_mine", -1);
        if (targetTab >= 0) {
            tabHost.setCurrentTab(targetTab);
        } else {
            targetTab = 0;
        }
    }

    /**
     * Both lists are indexed by tab position; redDotViews holds the plain dots and redCountViews
     * the count badges, filled in step by createTabView.
     */
    private ArrayList<View> redDotViews = new ArrayList<>();
    private ArrayList<TextView> redCountViews = new ArrayList<>();

    /**
     * Inflates one tab indicator and records its dot and count views as a side effect, so it must
     * be called once per tab in tab order.
     */
    private View createTabView(TabInfo tabInfo) {
        View tabView = ViewUtils.inflate(this, R.layout.tab_item_home);
        TextView titleView = tabView.findViewById(R.id.text_tab);
        ImageView iconView = tabView.findViewById(R.id.img_tab);
        View redDotView = tabView.findViewById(R.id.red_tab);
        TextView redCount = tabView.findViewById(R.id.red_count_tab);
        redDotViews.add(redDotView);
        redCountViews.add(redCount);
        titleView.setText(tabInfo.titleRes);
        iconView.setImageResource(tabInfo.iconRes);
        return tabView;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before the checks below so the one-time prompts come first after a fresh
        // creation.
        initOnFirstResume();
        homeHelper.onResume();
        UpgradeAwardManager.requestUpgradeAward(this);
        showYQDialog();
        // Asks on every resume whether there are new messages and shows or hides the mine tab's
        // dot from the answer; a null result leaves the dot as it was.
        Api.build().Message_getStatistcsByNew().start(new AbsTaskListener() {
            @Override
            public void onTaskSucceed(ApiType apiType, Object result, Object param) {
                MsgNumBean msgHasNew = (MsgNumBean) result;
                if (msgHasNew != null) {
                    ViewUtils.setVisible(redDotViews.get(TAB_MINE), msgHasNew.isHasNewMsg());
                }
            }

            @Override
            public boolean onTaskFailed(ApiType apiType, int errCode, String errStr, Object param) {
                // Failures are ignored here and the dot keeps its previous state.
                return true;
            }
        });
    }

    /**
     * Shows the reward dialog only when the app channel equals the given channel string and an
     * older installed version has been recorded; either check failing returns without showing
     * anything.
     */
    private void showYQDialog() {
        if (!StringUtils.isEqual("ralrodexYQ", AppConfig2.getInstance().getChannel())) {
            return;
        }
        if (!UpgradeAwardManager.isInstalledOlderVersion()) {
            return;
        }
        RewardDialogs.showDefault(this);
    }

    private void initOnFirstResume() {
        if (!sFirstLoad) {
            return;
        }
        sFirstLoad = false;
        handleSignInNotify();
        GuildDialogManager.getInstance(this).requestGuide();
    }

    /**
     * If a reactive notice was received and the dialog should show, the reactive request is made
     * instead of signing in; otherwise a normal sign-in is sent.
     */
    private void handleSignInNotify() {
        LogUtils.debug(TAG, "is reactive notifi " + ReactiveManager.getInstance().isReceiveReactive());
        if (ReactiveManager.getInstance().isReceiveReactive() && ReactiveManager.getInstance().shouldShowReactiveDialog()) {
            ReactiveManager.getInstance().requestReactive(this);
        } else {
            ReactiveManager.getInstance().signIn();
        }
    }

    /**
     * key is a tab index and value its badge count: zero or less hides the badge, more shows it.
     * Only a TextView badge gets text, and counts above 99 leave it visible but blank, e.g. 5
     * shows "5" while 120 shows an empty badge.
     */
    @Override
    public void onPairChanged(int key, int value) {
        View view = getRedDotView(key);
        if (view == null) {
            // An index with no badge view, such as one outside the built tabs, is ignored.
            return;
        }
        ViewUtils.setVisible(view, value > 0);
        if (view instanceof TextView) {
            String count = value <= 99 ? String.valueOf(value) : "";
            ((TextView) view).setText(count);
        }
    }

    // The bookrack tab shows a count badge, the other tabs a plain red dot.
    private View getRedDotView(int key) {
        return key == TAB_BOOKRACK ?
                CollectionUtils.getItem(redCountViews, key)
                : CollectionUtils.getItem(redDotViews, key);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a video player is current the volume keys adjust its volume and the event is
        // consumed; otherwise both keys and all other keys fall through to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: {
                if (cn.jzvd.JZVideoPlayerManager.getCurrentJzvd() != null) {
                    cn.jzvd.VideoVolume.adjustVolume(true);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                if (cn.jzvd.JZVideoPlayerManager.getCurrentJzvd() != null) {
                    cn.jzvd.VideoVolume.adjustVolume(false);
                    return true;
                }
                return super.onKeyDown(keyCode, event);
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within three seconds exit: a press at 10000 ms shows the toast and records
        // the time, a second at 11500 ms is 1500 ms later, not over 3000, so the activity closes
        // and the app exits.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            ToastUtils.show(getString(R.string.back_quit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
            CMApp.getInstance().exit();
        }
    }

    @Override
    public String getPageName() {
        return AppStateManager.getRecommendTitle();
    }

    @Override
    protected void initActivityConfig(ActivityConfig activityConfig) {
        super.initActivityConfig(activityConfig);
        // Swipe-back is turned off for the home screen, and event bus registration is turned on,
        // which onRefreshEvent needs to receive refresh events.
        activityConfig.swipeBack = false;
        activityConfig.registerEventBus = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshStateEvent e) {
        // Returns early if an event arrives while the drainage controller has not been created.
        if (drainageController == null) {
            return;
        }
        drainageController.onScrollChange(e.getState() != 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the badge callback so the manager no longer calls into this activity after it is
        // destroyed.
        BookrackUpdateManager.getInstance().setListener(null);
        MineActiveBoxView.headIndex = 0; // 退出应用清空
    }

    /**
     * Reports a separate analytics event for each of the four tab indices; any other index reports
     * nothing.
     */
    private void reportTabClick(int tabIndex) {
        switch (tabIndex) {
            case 0:
                UmengStatistics.getInstance().tabRecommendClick("", AppStateManager.getRecommendSexLabel());
                break;
            case 1:
                UmengStatistics.getInstance().tabCategoryClick();
                break;
            case 2:
                UmengStatistics.getInstance().tabRenewClick();
                break;
            case 3:
                UmengStatistics.getInstance().tabPersonalClick();
                break;
            default:
                break;
        }
    }

    /**
     * Describes one tab: the fragment class added to the tab host, plus the title string and icon
     * drawable resources used by createTabView.
     */
    public static class TabInfo {
        Class<? extends BaseFragment> fragmentClass;
        int titleRes;
        int iconRes;

        TabInfo(Class<? extends BaseFragment> clz, int iconRes, int titleRes) {
            this.fragmentClass = clz;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }
}
