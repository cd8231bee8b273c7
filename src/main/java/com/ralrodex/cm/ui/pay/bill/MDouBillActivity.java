/*
 * Shows the user's M豆 count and, in two tabs, a reward-record list and a pay-record list. initPage
 * reads the count from the launching Intent, formats it into the header, and then wires a TabHost
 * to a ViewPager through TabViewPagerHelper. The pager's adapter creates the two fragments lazily
 * and keeps a reference to each. Pull-to-refresh allows only pull-down, and only when the list in
 * the currently shown fragment reports that it can be pulled down.
 */
package com.ralrodex.cm.ui.pay.bill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.StringUtils;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.bill.IMDouBillView;
import com.ralrodex.cm.business.page.bill.MDouBillPresenter;
import com.ralrodex.cm.ui.base.loadview.AbsPageActivity;
import com.ralrodex.cm.ui.base.tab.TabPagerAdapter;
import com.ralrodex.cm.ui.base.tab.TabViewPagerHelper;
import com.ralrodex.cm.ui.mdou.PullableViewGroup;
import com.ralrodex.fk3.mvp.presenter.IPresenter;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.base.widgets.refreshview.PullableUtils;

public class MDouBillActivity extends AbsPageActivity implements IMDouBillView {

    /**
     * Tab indices; TAB_COUNT sizes both the TabHost and the pager adapter, so the tabs and pages
     * stay one-to-one.
     */
    private static final int TAB_REWARD = 0;
    private static final int TAB_PAY = 1;
    private static final int TAB_COUNT = 2;

    private TextView douNumView;
    private TabHost tabHost;
    private ViewPager viewPager;
    private PullableViewGroup pullViewGroup;

    private TabPagerAdapter tabAdapter;
    private MDouBillPresenter presenter;
    private RewardRecordFragment rewardFragment;
    private PayRecordFragment payFragment;
    /**
     * The count is kept as the decimal text of the int extra and is parsed back in initViews.
     */
    private String mdouValue;

    /**
     * TabViewPagerHelper asks for one indicator view per tab index; the view comes from createTabView.
     */
    private TabViewPagerHelper tabHelper = new TabViewPagerHelper(this) {
        @Override
        public View getTabView(int i) {
            return createTabView(i);
        }
    };

    @Override
    protected IPresenter initPage(Bundle bundle) {
        setContentView(R.layout.activity_mdou_bill);
        // A missing extra defaults to 0, so mdouValue is "0" and the header shows zero.
        mdouValue = getIntent().getIntExtra("to_mdou_bean", 0) + "";
        // initViews must run before initTabs, because initTabs uses the tabHost and viewPager
        // found here; in the other order both would still be null.
        initViews();
        initTabs();
        presenter = createPresenter();
        return presenter;
    }

    private MDouBillPresenter createPresenter() {
        return new MDouBillPresenter(this);
    }

    private void initViews() {
        setTitleText(R.string.pay_bill);

        douNumView = (TextView) findView(R.id.mdou_header_tv_dou_num);
        // mdouValue always comes from an int, so this parse cannot fail; for example, an extra of
        // 1200 becomes "1200" and then 1200 again.
        showDouNum(Integer.parseInt(mdouValue));

        tabHost = (TabHost) findView(android.R.id.tabhost);
        viewPager = (ViewPager) findView(R.id.mt_view_pager);

        pullViewGroup = (PullableViewGroup) findView(R.id.mdou_pull_view_group);
    }

    private void initTabs() {
        tabHelper.setupTabHost(tabHost, TAB_COUNT);

        tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), TAB_COUNT) {

            @Override
            public Fragment getItem(int position) {
                // Only position TAB_REWARD gets the reward fragment; every other position gets the
                // pay fragment. Each call overwrites the stored field for that tab.
                AbsRecordFragment fragment;
                if (position == TAB_REWARD) {
                    rewardFragment = RewardRecordFragment.newInstance();
                    fragment = rewardFragment;
                } else {
                    payFragment = PayRecordFragment.newInstance();
                    fragment = payFragment;
                }
                return fragment;
            }
        };

        tabHelper.setupViewPager(viewPager, tabAdapter);
        tabHost.setCurrentTab(TAB_REWARD);
    }

    private View createTabView(int position) {
        // While the activity is finishing, no tab view is inflated and the helper receives null.
        if (isFinishing()) {
            return null;
        }

        return position == TAB_REWARD ? ViewUtils.inflate(this, R.layout.tab_item_reward_record)
                : ViewUtils.inflate(this, R.layout.tab_item_pay_record);
    }

    @Override
    protected void initRefreshLayout(PullToRefreshLayout layout) {
        super.initRefreshLayout(layout);
        // Pull-up is turned off for the whole page, so only pull-down refresh remains.
        layout.setCanPullUp(false);

        pullViewGroup.setCanPullable(new PullableViewGroup.PullableChecker() {
            @Override
            public boolean canPull() {
                // The shown fragment must be an AbsRecordFragment, and its list a
                // PullableListView, or these casts throw.
                AbsRecordFragment fragment = (AbsRecordFragment) tabAdapter.getCurrentFragment();
                // Pull-down is refused if no fragment or list exists yet, and otherwise depends on
                // PullableUtils.canPullDown for that list.
                boolean canPullDown = false;
                if (fragment != null) {
                    PullableListView listView = (PullableListView) fragment.getListView();
                    if (listView != null) {
                        canPullDown = PullableUtils.canPullDown(listView);
                    }
                }
                return canPullDown;
            }
        });
    }

    /**
     * 设置M豆个数
     */
    @Override
    public void showDouNum(int num) {
        douNumView.setText(StringUtils.formatNumber(num));
    }

    @Override
    public String getPageName() {
        return "M豆账单";
    }
}
