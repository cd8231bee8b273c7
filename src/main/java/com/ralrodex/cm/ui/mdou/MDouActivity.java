/*
 * Shows the M bean bill page: a header with the bean count, a zooming pull-to-refresh layout, and
 * a tab row kept in step with a ViewPager of bill fragments. The fragments drive a month header
 * through BillListener. onCreate reads the starting count and builds views, tabs and refresh
 * handling. The pager is built in onPostCreate, which then shows the count. A pull reloads the
 * current fragment and ends when that fragment reports success or failure.
 */
package com.ralrodex.cm.ui.mdou;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.ui.base.loadview.AbsLoadActivity;
import com.ralrodex.cm.ui.base.tab.FragmentTabAdapter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

/**
 * M豆账单
 */
public class MDouActivity extends AbsLoadActivity implements AbsMDouFragment.BillListener {
    public final static int INITIAL_PAGE_SIZE = 14;
    public final static int MAX_PAGE_SIZE = 20;
    private FragmentTabAdapter pagerAdapter;
    private TabHost tabHost;
    private ViewPager viewPager;
    private View monthLayout;
    private TextView rightText;
    private TextView mdouNumText;
    private TextView billMonthText;

    private PullMDouZoomLayout zoomLayout;
    private PullableViewGroup pullViewGroup;

    /**
     * Bean count as integer text: read from the intent, then replaced with the fragment's total on
     * refresh; showMdouNum parses it.
     */
    private String initialMdou; //M豆数量

    //ViewPager上的Fragment类型
    private Class[] fragmentClasses = {
            MDouIncomeFragment.class
    };
    //Tab上的标题文字
    private int[] tabTitleRes = {
            R.string.mdou_content_bill_radio_income
    };

    private final TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {
            // The tab id is the page index, so it parses straight back. The check stops a tab
            // change caused by a swipe from setting the page again.
            int pos = Integer.parseInt(tabId);
            if (viewPager.getCurrentItem() != pos) {
                viewPager.setCurrentItem(pos, true);
            }
        }
    };

    private TabHost.TabContentFactory tabContentFactory = new TabHost.TabContentFactory() {
        @Override
        public View createTabContent(String tag) {
            // Empty content: the ViewPager shows the pages, and TabHost only supplies the tab row.
            return new View(getActivity());
        }
    };

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps the tab selection in step with swipes.
            tabHost.setCurrentTab(pos);
        }
    };

    private PullToRefreshLayout.OnRefreshListener refreshListener = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // The StateListener is set after refresh() is called. Both outcomes end the pull and
            // show the month header again, which the fragment may have hidden.
            AbsMDouFragment mDouFragment = currentFragment();
            mDouFragment.refresh();
            mDouFragment.onSetupOptions(new AbsMDouFragment.StateListener() {
                @Override
                public void onSuccess() {
                    pullToRefreshLayout.refreshFinish(0);
                    monthLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFailure() {
                    pullToRefreshLayout.refreshFinish(0);
                    monthLayout.setVisibility(View.VISIBLE);
                }
            });
            // Takes the fragment's totalText as it stands at this moment, from its last loaded
            // bill.
            initialMdou = mDouFragment.getTotalText();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG, "onCreate");
        setContentView(R.layout.activity_mdou);
        // A missing extra gives "0".
        initialMdou = getIntent().getIntExtra("to_mdou_bean", 0) + "";
        initViews();
        setupTabs();
        setupRefresh();
    }

    @Override
    protected void onPostCreate( @Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupPager();
        LogUtils.debug(TAG, "onPostCreate Bundle savedInstanceState");
    }

    private void initViews() {
        setToolbarTitle(getString(R.string.mdou_bill_detail));
        rightText = (TextView) findClickableView(R.id.toolbar_right_tv);
        Drawable drawable = ViewUtils.getDrawable(R.drawable.mdou_question);
        // setCompoundDrawables draws by the drawable's bounds, so they are set first, to 14 × 20
        // dp.
        drawable.setBounds(0, 0, ViewUtils.dp2px(14), ViewUtils.dp2px(20));
        rightText.setCompoundDrawables(null, null, drawable, null);
        // Only the question icon is shown, with no text.
        rightText.setText("");
        rightText.setVisibility(View.VISIBLE);

        tabHost = (TabHost) findView(android.R.id.tabhost);
        viewPager = (ViewPager) findView(R.id.mt_view_pager);
        mdouNumText = (TextView) findView(R.id.mdou_header_tv_dou_num);
        monthLayout = findView(R.id.item_mdou_month_layout);
        billMonthText = (TextView) findView(R.id.item_mdou_bill_month_tv);
        zoomLayout = (PullMDouZoomLayout) findView(R.id.pull_layout);
        pullViewGroup = (PullableViewGroup) findView(R.id.mdou_pull_view_group);
    }

    private void setupTabs() {
        tabHost.setup();
        tabHost.setOnTabChangedListener(tabChangeListener);
        for (int i = 0; i < tabTitleRes.length; i++) {
            View tabItem = createTabView(tabTitleRes[i]);
            // The tag is the index as text, which onTabChanged parses.
            TabHost.TabSpec spec = tabHost.newTabSpec(String.valueOf(i));
            spec.setIndicator(tabItem).setContent(tabContentFactory);
            tabHost.addTab(spec);
        }
    }

    /**
     * 创建tab项
     */
    private View createTabView(int resId) {
        View view = ViewUtils.inflate(getActivity(), R.layout.tab_item_mdou);
        ((TextView) view.findViewById(R.id.my_message_text_tab)).setText(resId);
        return view;
    }

    private void setupPager() {
        // The order of fragmentClasses is the page order.
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentClasses);
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        showMdouNum(initialMdou);
    }

    /**
     * 显示M豆数量
     */
    private void showMdouNum(String mdou) {
        // The text must be a plain integer, because Integer.parseInt throws NumberFormatException
        // otherwise.
        int dou = Integer.parseInt(mdou);
        mdouNumText.setText(StringUtils.formatCount(dou));
    }

    private void setupRefresh() {
        // Only pulling down is enabled.
        zoomLayout.setCanPullUp(false);
        zoomLayout.setOnRefreshListener(refreshListener);
    }

    @Override
    protected BaseDataLoader createDataMgr() {
        // The activity has no loader of its own; each fragment loads its own bills.
        return null;
    }

    private AbsMDouFragment currentFragment() {
        if (null != pagerAdapter) {
            // Falls back to a new MDouOutcomeFragment when the pager or its current page is
            // missing, so callers always get a fragment.
            AbsMDouFragment mDouFragment = (AbsMDouFragment) pagerAdapter.getCurrentFragment();
            if (null == mDouFragment) {
                mDouFragment = new MDouOutcomeFragment();
            }
            return mDouFragment;
        }
        return new MDouOutcomeFragment();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.toolbar_right_tv) {
            // The page name is attached as a parameter before the page about M beans opens.
            CustomEventManager.getInstance().putParam("viewName", getPageName());
            ActivityNavigator.openWebSubject(this, WebUrls.getAboutMobileUrl(),
                    ViewUtils.getString(R.string.about_mdou), getPageName());
        }
    }

    @Override
    public String getPageName() {
        return "";
    }

    @Override
    public void setMonthTitle(String month) {
        // Null or empty text hides the month header; a fragment sends "" when its list is empty.
        if (StringUtils.isEmpty(month)) {
            monthLayout.setVisibility(View.GONE);
        } else {
            monthLayout.setVisibility(View.VISIBLE);
            billMonthText.setText(month);
        }
    }

    @Override
    public void hideMonthHeader() {
        monthLayout.setVisibility(View.GONE);
    }

    @Override
    public void showTotal(String num) {
        // The total comes from the fragment's latest bill.
        showMdouNum(num);
    }

    /**
     * The login expired while loading the bills: the user logs in again, and the bills of the
     * new login are read when the page is opened again.
     */
    public void onAccountInvalid() {
        ActivityNavigator.openLogin(this);
        finish();
    }

    @Override
    public void setPullEnabled(boolean canPullDown) {

    }

}
