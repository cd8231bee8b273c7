/*
 * Shows a book's support ranking screen, reading bookId and bookName from the launching intent. It
 * builds a two-page pager of AidRankFragment (this week, history) and a bottom panel with the
 * current user's own rank. UserAidPresenter calls back into showPage, showUserAid and showError.
 * The last UserSelfAidBean is kept so that switching tabs re-renders the user's rank from the week
 * or history fields without loading again. Every return from a started activity reloads the user's
 * data, and an acclaim event for this book reloads the user data, the cached pages and the tips
 * list.
 */
package com.ralrodex.cm.ui.aid.rank;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.aid.AidView;
import com.ralrodex.cm.business.page.aid.UserAidPresenter;
import com.ralrodex.cm.event.ExposureEvent;
import com.ralrodex.cm.event.ProgressEvent;
import com.ralrodex.cm.ui.base.MtViewPager;
import com.ralrodex.cm.ui.base.tab.MagicIndicator;
import com.ralrodex.cm.ui.base.tab.indicators.DummyCircleNavigator;
import com.ralrodex.cm.ui.details.acclaim.AcclaimChangedEvent;
import com.ralrodex.cm.ui.details.acclaim.AcclaimPresenter;
import com.ralrodex.cm.ui.details.acclaim.AcclaimTipsHelper;
import com.ralrodex.cm.ui.mine.UserFaceViewHolder;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.aid.UserSelfAidBean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 支持榜
 */
public class AidRankActivity extends BaseActivity implements AidView {
    /**
     * Tab indexes equal ViewPager positions: page 0 is this week and page 1 is history. pageTypes
     * and pageTitles are indexed the same way, so PAGE_COUNT must not exceed their length.
     */
    private static final int TAB_WEEK = 0;
    private static final int TAB_HISTORY = 1;
    private static final int PAGE_COUNT = 2;

    /** 点击按钮要求登录后，登录发送的请求码 */
    private static final int REQUEST_LOGIN = 101;
    /** 点击个人信息要求登录，登录后发送的请求码 */
    private static final int REQUEST_LOGIN_FOR_INFO = 102;

    /** 标志切换的tab，{@link #TAB_WEEK} or {@link #TAB_HISTORY} */
    private int tabIndex = TAB_WEEK;

    private String bookId;
    private String bookName;
    private AidRankPagerAdapter pagerAdapter;
    private View rootLayout;
    private UserFaceViewHolder userInfoHolder;
    private TextView aidRankNameText;

    private MagicIndicator indicator;
    private MtViewPager viewPager;
    private DummyCircleNavigator navigator;
    private View userSelfInfoView;
    private TextView noUserText;
    private Button aidButton;
    private TextView rankText;
    private TextView rankValueText;

    private AcclaimTipsHelper acclaimTipsHelper;
    private AcclaimPresenter acclaimHelper;
    private UserAidPresenter aidPresenter;
    private UserSelfAidBean userSelfAid;

    private int[] pageTypes = {
            AidRankFragment.TYPE_THIS_WEEK,
            AidRankFragment.TYPE_HISTORY
    };
    private String[] pageTitles = {
            ViewUtils.getString(R.string.this_week),
            ViewUtils.getString(R.string.history_rank)
    };

    /**
     * The adapter calls this for each page position it creates. It reads bookId when called, so
     * initData must have run before initTabs creates the pages.
     */
    private AidRankPagerAdapter.ArgsProvider argsProvider = new AidRankPagerAdapter.ArgsProvider() {
        @Override
        public Bundle getArguments(int position) {
            return AidRankFragment.createArguments(pageTypes[position], bookId, pageTitles[position]);
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            showTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Records the tab first, so refreshUserInfo picks the matching fields. If the user's data has
     * not arrived yet, only the index changes, and showUserAid later renders with it.
     */
    private void showTab(int position){
        tabIndex = position;
        if(userSelfAid!=null){
            refreshUserInfo(userSelfAid);
        }
        UmengStatistics.getInstance().supportListExposure(pageTitles[position], bookName);
    }

    @Override
    public String getPageTitle() {
        return ViewUtils.getString(R.string.aid_rank);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aid_rank);
        // initData must run before initViews, because the view setup methods call the presenters
        // created there and pass bookId.
        initData();
        initViews();
        // Exposure for the first tab is logged here. Later tabs are logged by showTab when the
        // pager's selection changes.
        UmengStatistics.getInstance().supportListExposure(pageTitles[0], bookName);
    }

    private void initData() {
        // bookId keys every presenter load, fragment argument and event filter. bookName is used
        // for statistics and the acclaim dialog.
        bookId = getIntent().getStringExtra("bookId");
        bookName = getIntent().getStringExtra("bookName");
        acclaimHelper = new AcclaimPresenter(this, getPageTitle());
        aidPresenter = new UserAidPresenter(this);
    }

    @Override
    protected void initActivityConfig(ActivityConfig config) {
        super.initActivityConfig(config);
        config.hasToolbar = true;
        config.immersive = true;
        config.registerEventBus = true;
    }

    @Override
    protected void setupToolbar(View rootView) {
        super.setupToolbar(rootView);
        // The toolbar is transparent so that the background image set on rootLayout in showPage
        // shows behind it. The right image is made clickable and is handled in onClick.
        rootView.setBackgroundColor(Color.TRANSPARENT);
        ((ImageView)findView(R.id.toolbar_back)).setImageResource(R.drawable.toolbar_back);
        findView(R.id.toolbar_bottom_line).setVisibility(View.INVISIBLE);
        ((ImageView)findClickableView(R.id.toolbar_right_img)).setImageResource(R.drawable.mdou_question);
    }


    /**
     * 初始化页面布局
     */
    private void initViews() {
        initTitleViews();
        initUserInfoViews();
        initTabs();
        initTipsList();
    }

    private void initTipsList() {
        acclaimTipsHelper = new AcclaimTipsHelper(this, (ListView) findView(R.id.acclaim_tips_list));
        acclaimTipsHelper.refreshByBookId(bookId, false);
    }

    /**
     * 初始化顶部布局
     */
    private void initTitleViews(){
        rootLayout = findView(R.id.rank_root_layout);
        aidRankNameText = (TextView) findView(R.id.aid_rank_name_text);
        // The result of loadBookLevel comes back through showPage.
        aidPresenter.loadBookLevel(bookId, false);
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfoViews() {
        userSelfInfoView = findClickableView(R.id.user_self_info_layout);
        aidButton = (Button) findClickableView(R.id.aid_btn);
        rankText = (TextView) findView(R.id.aid_rank);
        rankValueText = (TextView) findView(R.id.aid_value);
        noUserText = (TextView) findView(R.id.no_user_text);
        userInfoHolder = new UserFaceViewHolder(userSelfInfoView);
        // The result comes back through showUserAid, or through showError on failure. This first
        // load passes false, and every later reload passes true.
        aidPresenter.loadUserAid(bookId, false);
    }


    /**
     * 初始化分页
     */
    private void initTabs(){

        indicator = (MagicIndicator) findView(R.id.mt_tab_layout);
        viewPager = (MtViewPager) findView(R.id.mt_view_pager);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setPageMargin(ViewUtils.dp2px(18.0F));

        navigator = new DummyCircleNavigator(this);
        navigator.setCircleColor(Color.WHITE, Color.parseColor("#80ffffff"));
        navigator.setRadius(ViewUtils.dp2px(4.0F));
        navigator.setCircleSpacing(ViewUtils.dp2px((float) ViewUtils.dp2px(7.0F)));
        indicator.setNavigator(navigator);
        indicator.bindViewPager(viewPager);

        // One fragment class serves both pages. argsProvider gives each page its own type, book
        // and title.
        pagerAdapter = new AidRankPagerAdapter(getSupportFragmentManager(), AidRankFragment.class, PAGE_COUNT, argsProvider);
        viewPager.setAdapter(pagerAdapter);

        // The circle count is set from the same PAGE_COUNT as the adapter, so there is one dot per
        // page.
        navigator.setCircleCount(PAGE_COUNT);
        navigator.refresh();// 刷新

        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.aid_btn:
                onAidButtonClick();
                break;
            case R.id.user_self_info_layout:
                openUserInfo();
                break;
            case R.id.toolbar_right_img:
                UmengStatistics.getInstance().supportExplainClick();
                openExplain();
                break;
        }
    }

    /**
     * 点击用户信息
     */
    private void openUserInfo(){
        // After a login with REQUEST_LOGIN_FOR_INFO, onActivityResult only reloads the user data,
        // so the user must tap again to open the user center.
        if (!LoginUtils.isLoggedIn()) {
            ActivityNavigator.openLoginForResult(this, REQUEST_LOGIN_FOR_INFO);
            return;
        }
        ActivityNavigator.openUserCenter(this, userSelfAid);
    }

    /**
     * 点击说明
     */
    private void openExplain(){
        ActivityNavigator.openAidRank(this, bookId);
    }

    private void onAidButtonClick(){
        // After a successful login with REQUEST_LOGIN, onActivityResult opens the acclaim dialog
        // without a second tap.
        if (!LoginUtils.isLoggedIn()) {
            ActivityNavigator.openLoginForResult(this, REQUEST_LOGIN);
            return;
        }
        showAidDialog();
    }
    private void showAidDialog(){
        acclaimHelper.startAcclaim(bookId, bookName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reload runs for every request and result code, including a cancelled login, because
        // it comes before the RESULT_OK check.
        aidPresenter.loadUserAid(bookId, true);
        if (resultCode != RESULT_OK) {
            return;
        }
        if(requestCode==REQUEST_LOGIN){// 登录成功
            showAidDialog();
        }
    }

    @Override
    public void showUserAid(UserSelfAidBean user) {
        // A null result is ignored, so the previous userSelfAid and the current visibility of
        // noUserText stay as they were.
        if(user==null){
            return;
        }
        // The no-user text is hidden once data arrives, and showError makes it visible again.
        noUserText.setVisibility(View.GONE);
        userSelfAid = user;
        refreshUserInfo(userSelfAid);
    }

    @Override
    public void showPage(ParamMap map) {
        // A null or empty map hides the name badge. INVISIBLE keeps the badge's layout space.
        if (map == null || map.size() == 0) {
            aidRankNameText.setVisibility(View.INVISIBLE);
        } else {
            aidRankNameText.setVisibility(View.VISIBLE);
            aidRankNameText.setText(map.getString("name"));
            final String cover = map.getString("bgImg");
            // The root background changes only when the image load completes.
            ImgLoader.displayResource(cover, R.drawable.img_respond_list_bj, new ImgLoader.EmptyImgListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    rootLayout.setBackground(new BitmapDrawable(loadedImage));
                }
            });
            aidRankNameText.setBackground(ViewUtils.getDrawable(getLevelBackground(map.getInt("level"))));
        }
    }

    private void refreshUserInfo(UserSelfAidBean userSelfAid){
        // The week tab uses currRank and currAcclaimValue, and the history tab uses rank and
        // acclaimVal. Any other index leaves the texts unchanged but still binds the face.
        if(tabIndex== TAB_WEEK){
            showRank(userSelfAid.currRank, userSelfAid.currAcclaimValue);
        }else if(tabIndex== TAB_HISTORY){
            showRank(userSelfAid.rank, userSelfAid.acclaimVal);
        }
        userInfoHolder.bindUserFace(userSelfAid);
    }

    private void showRank(int rank, String value){
        // A rank of 0 shows the no_rank string. For example, rank 5 formats R.string.rank with 5.
        final String rankStr = (rank != 0) ? ViewUtils.formatString(R.string.rank, new Object[]{rank}) : ViewUtils.getString(R.string.no_rank);
        final String valueStr = ViewUtils.formatString(R.string.aid_value, new Object[]{value});
        rankText.setText(rankStr);
        rankValueText.setText(valueStr);
    }

    @Override
    public void showEmpty() {
    }

    @Override
    public void showError() {
        noUserText.setVisibility(View.VISIBLE);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAcclaimEvent(AcclaimChangedEvent event) {
        // Events for other books are ignored.
        if (!bookId.equals(event.getBookId())) {
            return;
        }
        aidPresenter.loadUserAid(bookId, true);
        // The return exits the whole method at the first position without a cached fragment. For
        // example, if only page 0 was instantiated, page 1 is not reloaded and acclaimTipsHelper
        // is not refreshed.
        for(int i = 0; i< PAGE_COUNT; i++){
            Fragment cache = pagerAdapter.getCachedFragment(i);
            if(cache==null){
                return;
            }else{
                ((AidRankFragment)cache).reloadData();
            }
        }
        acclaimTipsHelper.refreshByBookId(bookId, false);
    }

    @Subscribe
    public void onRefreshEvent(ProgressEvent event) {
        aidPresenter.loadUserAid(bookId, true);
    }

    public void onChangeEvent(ExposureEvent event) {
        aidPresenter.loadUserAid(bookId, true);
    }


    /**
     * Levels map in reverse order: 1 gives bj4, 2 gives bj3, 3 gives bj2, and 4 or any other value
     * gives bj1.
     */
    private int getLevelBackground(int level) {
        int res;
        switch (level) {
            case 1:
                res = R.drawable.img_title_bj4;
                break;
            case 2:
                res = R.drawable.img_title_bj3;
                break;
            case 3:
                res = R.drawable.img_title_bj2;
                break;
            case 4:
                res = R.drawable.img_title_bj1;
                break;
            default:
                res = R.drawable.img_title_bj1;
                break;
        }
        return res;
    }
}
