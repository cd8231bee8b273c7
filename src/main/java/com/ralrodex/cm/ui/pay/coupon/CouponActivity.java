/*
 * Shows the wallet page: the M豆 and coupon balances at the top, and below them two pager tabs
 * holding the reward record and coupon record lists. CouponActivityPresenter reports the balances
 * to onBalanceLoaded, which animates each count view only when its number changes. The whole page
 * can be pulled down only while the current tab's list is at its top. refreshData passes each
 * refresh on to whichever record fragments the pager has already built. The toolbar's right text
 * opens an intro web page tagged with the app version, and a button opens recharge.
 */
package com.ralrodex.cm.ui.pay.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrodex.cm.Navigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.coupon.CouponActivityPresenter;
import com.ralrodex.cm.business.page.wallet.BalanceView;
import com.ralrodex.cm.data.api.ApiUrls;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.ralrodex.cm.statistics.umeng.PushStatistics;
import com.ralrodex.cm.statistics.umeng.UmengEventTracker;
import com.ralrodex.cm.ui.base.CountNumberView;
import com.ralrodex.cm.ui.base.loadview.AbsPageActivity;
import com.ralrodex.cm.ui.base.tab.TabViewPagerHelper;
import com.ralrodex.cm.ui.base.tab.TabPagerAdapter;
import com.ralrodex.cm.ui.mdou.PullableViewGroup;
import com.ralrodex.cm.ui.pay.bill.AbsRecordFragment;
import com.ralrodex.cm.ui.pay.bill.CouponRecordFragment;
import com.ralrodex.cm.ui.pay.bill.RewardRecordFragment;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.framework.ui.refreshview.ListViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.ralrodex.utils.AppInfo;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.LogUtils;

/**
 * 我的钱包：M豆获奖记录与M券记录
 */
public class CouponActivity extends AbsPageActivity implements BalanceView {

    private static final String APP_VER_PARAM = "?appVer=";
    //tab索引
    private static final int TAB_REWARD = 0;
    private static final int TAB_COUPON = 1;
    private static final int TAB_COUNT = 2;


    /**
     * Tab views come from createTabView, which also stores the two count views, so those views
     * exist only after initTabs has set up the tab host.
     */
    private TabViewPagerHelper tabHelper = new TabViewPagerHelper(this){
        @Override
        public View getTabView(int index) {
            return createTabView(index);
        }
    };

    private TabHost tabHost;
    private ViewPager viewPager;
    private PullableViewGroup pullViewGroup;
    /**
     * Last shown values. Starting at -1 means the first reported balance always starts an update,
     * unless that balance is itself -1.
     */
    private int lastMdouNum = -1;
    private int lastCouponNum = -1;
    private TabPagerAdapter tabAdapter;
    private CountNumberView mdouCountView;
    private CountNumberView couponCountView;

    private CouponActivityPresenter presenter;
    private RewardRecordFragment rewardFragment;
    private CouponRecordFragment couponFragment;

    private View createTabView(int index) {
        // No tab view is built while the activity is finishing.
        if (isFinishing()) return null;
        View view;
        if (index == TAB_REWARD) {
            view = ViewUtils.inflate(this, R.layout.tab_item_reward_record);
            mdouCountView = (CountNumberView) findViewIn(view, R.id.tv_mdou_num);
        } else {
            view = ViewUtils.inflate(this, R.layout.tab_item_pay_record);
            couponCountView = (CountNumberView) findViewIn(view, R.id.tv_mcoupon_num);
        }

        return view;
    }

    @Override
    @NonNull
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // The layout, views and tabs are built before the presenter, so the count views exist by
        // the time a balance arrives.
        setContentView(R.layout.activity_coupon_layout);
        initViews();
        initTabs();

        presenter = new CouponActivityPresenter(this);
        return presenter;
    }


    private void initViews() {

        initToolbarStyle();

        tabHost = (TabHost) viewById(android.R.id.tabhost);
        viewPager = (ViewPager) viewById(R.id.mt_view_pager);
        pullViewGroup = (PullableViewGroup) viewById(R.id.mdou_pull_view_group);
        bindClick(R.id.tv_to_recharge);
    }

    /**
     * 滑动页面选择tab和切换
     * */
    private void initTabs() {
        tabHelper.setupTabHost(tabHost, TAB_COUNT);
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), TAB_COUNT) {
            @Override
            public Fragment getItem(int position) {
                AbsRecordFragment fragment;
                if (position == TAB_REWARD) {
                    // Fragments are kept in fields as the pager builds them. Until then the fields
                    // are null, which refreshData checks for.
                    rewardFragment = RewardRecordFragment.newInstance();
                    fragment = rewardFragment;
                } else {
                    couponFragment = CouponRecordFragment.newInstance();
                    fragment = couponFragment;
                }
                return fragment;
            }
        };
        tabHelper.setupViewPager(viewPager, tabAdapter);
        // The reward tab opens first, and the wallet click is recorded under that tab's name.
        tabHost.setCurrentTab(TAB_REWARD);
        PushStatistics.getInstance().clickMyWallet("m豆");
    }

    private void initToolbarStyle() {
        setToolbarTitle(ViewUtils.getString(R.string.m_coupon_title));
        viewById(R.id.toolbar_layout).setBackgroundColor(ViewUtils.getColor(R.color.transparent));
        ((TextView) viewById(R.id.toolbar_title)).setTextColor(ViewUtils.getColor(R.color.standard_text_color_white));
        ((TextView) viewById(R.id.toolbar_right_tv)).setText(ViewUtils.getString(R.string.m_coupon_resume));
        ((TextView) viewById(R.id.toolbar_right_tv)).setTextColor(ViewUtils.getColor(R.color.standard_text_color_white));
        ((TextView) viewById(R.id.toolbar_right_tv)).setOnClickListener(this);
        ((ImageView) viewById(R.id.toolbar_back)).setImageResource(R.drawable.toolbar_back);
        viewById(R.id.toolbar_bottom_line).setVisibility(View.GONE);
    }

    /**
     * 禁止上拉，当前列表到顶时才允许下拉
     */
    @Override
    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        super.setRefreshLayout(refreshLayout);
        // Pull-up is off for the whole page, and pull-down is allowed only through the checker
        // below.
        refreshLayout.setCanPullUp(false);
        pullViewGroup.setCanPullable(new PullableViewGroup.PullableChecker() {
            @Override
            public boolean canPull() {
                AbsRecordFragment currentFragment = (AbsRecordFragment) tabAdapter.getCurrentFragment();
                boolean isListViewReachTopEdge;
                // With no current fragment or no list yet, the pull is refused. For these casts,
                // every pager page must be an AbsRecordFragment whose list is a PullableListView.
                if (currentFragment == null) {
                    isListViewReachTopEdge = false;
                } else {
                    PullableListView pullableListView = (PullableListView) currentFragment.getListView();
                    isListViewReachTopEdge = pullableListView == null ? false : ListViewUtils.isAtTop(pullableListView);
                }
                return isListViewReachTopEdge;
            }
        });
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Each record page that has been built reloads along with the page itself.
        if (rewardFragment != null) rewardFragment.refreshData();
        if (couponFragment != null) couponFragment.refreshData();
    }

    @Override
    public void onBalanceLoaded(MDouBean mDouBean) {
        // A null balance is ignored, and the shown numbers stay as they are.
        if (mDouBean != null) {
            updateMdouCount(mDouBean.M);
            updateCouponCount(mDouBean.mcoupons);
        }
    }

    /**
     * 数值变化时更新M豆，并以动画改变显示的数值
     */
    private void updateMdouCount(final int count) {
        if (lastMdouNum != count) {
            lastMdouNum = count;
            // Values of seven or more digits on screens of density 1.5 or lower get the smaller
            // size. For example, 1,000,000 gets 25 at density 1.5 and 29 at density 2.0.
            if (count > 999999 && ViewUtils.getDensity() <= 1.5) {
                mdouCountView.setTextSize(25);
            } else {
                mdouCountView.setTextSize(29);
            }

            // Posted to the view's message queue, so counting starts on the UI thread after work
            // already queued there. The format prints the number with no decimals, for example
            // 1234.
            mdouCountView.post(new Runnable() {
                @Override
                public void run() {
                    mdouCountView.startCount(count, "%1$01.0f", calcAnimDuration(count));
                }
            });
        }
    }

    private void updateCouponCount(final int count) {
        if (lastCouponNum != count) {
            // Uses the same sizing and animation rule as the M豆 count, applied to the coupon count
            // view.
            lastCouponNum = count;
            if (count > 999999 && ViewUtils.getDensity() <= 1.5) {
                couponCountView.setTextSize(25);
            } else {
                couponCountView.setTextSize(29);
            }

            couponCountView.post(new Runnable() {
                @Override
                public void run() {
                    couponCountView.startCount(count, "%1$01.0f", calcAnimDuration(count));
                }
            });
        }
    }

    private int calcAnimDuration(int mdouNum) {
        int baseDuration = 500;
        int maxDuration = 3000;

        int exponent = 0;
        int durationStep = 200;

        // With exponent 0, Math.pow returns 1 for any input. The result is therefore 500 + 200 =
        // 700 ms, below the 3000 cap, whatever the count.
        return Math.min((int) (baseDuration + Math.pow(mdouNum, exponent) * durationStep), maxDuration);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_to_recharge) {
            // Records the page name as viewName before opening recharge, and passes the same page
            // name along.
            UmengEventTracker.getInstance().putParam("viewName", getPageName());
            Navigator.toRecharge(this, getPageName(), "");

        } else if (i == R.id.toolbar_right_tv) {
            // The intro page gets the app version appended, giving the intro URL followed by
            // "?appVer=" and the version name.
            StringBuilder builder = new StringBuilder(ApiUrls.getCouponIntroUrl());
            builder.append(APP_VER_PARAM)
                    .append(AppInfo.getInstance().getVersionName());
            LogUtils.debug("app_version","------------------linkUrl = " + builder.toString());
            Navigator.toWebPage(this, builder.toString(), null, getPageName());

        }
    }


    @Override
    public String getPageName() {
        return "我的钱包";
    }
}
