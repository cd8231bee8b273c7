/*
 * Shows the reward record list with bills grouped by month and a floating label naming the month
 * of the first visible row. showRewardBills passes the presenter's bill list to buildItems, which
 * puts a month header before each run of bills from the same month, and then hands the result to
 * the adapter. The activity is its own scroll listener: each scroll, and each resume, reads the
 * item at the first visible position and passes that month to showError, which here shows or hides
 * the month label. Pull-down refresh is turned off.
 */
package com.ralrodex.cm.ui.pay.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.wallet.reward.RewardBillPresenter;
import com.ralrodex.cm.business.page.wallet.reward.RewardBillView;
import com.ralrodex.fk3.adapter.MultiItem;
import com.ralrodex.fk3.adapter.MultiItemAdapter;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.ebk.provider.api.bean.comic.MDouBillDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouMonthBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouRewardBillBean;
import com.teltaza.ebk.provider.api.bean.comic.RewardMDouBillBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获奖记录
 */
public class RewardListActivity extends AbsPageActivity implements AbsListView.OnScrollListener, RewardBillView {
    /**
     * Given to the adapter as its number of view types.
     */
    private static final int VIEW_TYPE_COUNT = 2;

    private RewardBillPresenter presenter;

    private PullableListView listView;
    private MultiItemAdapter adapter;
    /**
     * Month headers and bill items in display order; positions here are read by
     * updateMonthFromPosition.
     */
    private List<MultiItem> items;

    private TextView monthTextView;
    private FrameLayout monthLayout;

    /**
     * Month of the last item added while buildItems runs.
     */
    private int currentMonth;

    public static RewardListActivity newInstance() {
        return new RewardListActivity();
    }

    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        setContentView(R.layout.reward_list_activity);
        initView();
        // Sends the statistics event for this page each time it is created.
        UmengStatistics.getInstance().tradeDetailPage();
        presenter = createPresenter();
        return presenter;
    }

    private void initView() {
        initToolbar();

        listView = findView(R.id.fragment_list_listview);
        adapter = new MultiItemAdapter(getActivity(), VIEW_TYPE_COUNT);
        items = new ArrayList<>();
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
        monthLayout = findView(R.id.item_mdou_month_layout);
        monthTextView = findView(R.id.item_mdou_bill_month_tv);
    }

    private void initToolbar() {
        setToolbarTitle(ViewUtils.getString(R.string.m_reward_page_title));
        findView(R.id.toolbar_right_tv).setVisibility(View.GONE);
    }

    private RewardBillPresenter createPresenter() {
        return new RewardBillPresenter(this);
    }

    @Override
    protected void bindRefreshLayout(PullToRefreshLayout refreshLayout) {
        super.bindRefreshLayout(refreshLayout);
        // Pull-down refresh is disabled on this page.
        refreshLayout.setCanPullDown(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the month label on return, from whatever row is first visible now.
        updateCurrentMonth();
    }

    /**
     * 更新当前顶部显示月份
     */
    private void updateCurrentMonth() {
        // Skips the update if the list view has not been set up yet.
        if (listView != null) {
            updateMonthFromPosition(listView.getFirstVisiblePosition());
        }
    }

    @Override
    public void showRewardBills(MDouRewardBillBean bills) {
        buildItems(bills.list);
        adapter.setData(items);
    }

    /**
     * 按月份分组生成 {@link #items}
     *
     * @param list 账单列表
     */
    private void buildItems(List<? extends MultiItem> list) {
        // The sentinel makes the first item start a group, since no month has been seen yet.
        currentMonth = Integer.MAX_VALUE;
        if (items != null) {
            items.clear();
        }
        for (MultiItem i : list) {
            // Items other than RewardMDouBillBean count as the current month with an empty time,
            // so they join the running group or open one whose header is built from an empty
            // string.
            int month = TimeUtils.getCurrentMonth();
            String time = "";
            if (i instanceof RewardMDouBillBean) {
                RewardMDouBillBean b = (RewardMDouBillBean) i;
                month = TimeUtils.getMonth(b.time);
                time = b.time;
            }
            // A new month adds a header then the item, e.g. bills in months 5, 5, 4 give
            // header(5), bill, bill, header(4), bill.
            if (currentMonth != month) {
                currentMonth = month;
                MDouMonthBean monthBean = new MDouMonthBean(CountFormatter.formatPublishDate(time));
                // A header equal to one already in the list is not added again, but the item still
                // is.
                if (!items.contains(monthBean)) {
                    items.add(monthBean);
                }
                items.add(i);
            } else {
                items.add(i);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Do nothing.
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs on every scroll event, so the label tracks the first visible row as it changes.
        updateMonthFromPosition(firstVisibleItem);
    }

    private void updateMonthFromPosition(int position) {
        // An empty list passes an empty string, which hides the month label.
        if (items == null || items.isEmpty()) {
            showError("");
        } else {
            BaseBean b = (BaseBean) items.get(position);
            // A header row shows its own month text; a bill row shows its time formatted the same
            // way; other item types leave the label unchanged.
            if (b instanceof MDouMonthBean) {
                MDouMonthBean mb = (MDouMonthBean) b;
                showError(mb.month);
            } else if (b instanceof MDouBillDetailBean) {
                MDouBillDetailBean mb = (MDouBillDetailBean) b;
                showError(CountFormatter.formatPublishDate(mb.time));
            }
        }
    }

    @Override
    public String getPageName() {
        // Fixed name used in statistics.
        return "M豆账单_获奖记录";
    }

    @Override
    public void showError(String month) {
        // An empty or null month hides the label; any other value shows it with that text.
        if (StringUtils.isEmpty(month)) {
            monthLayout.setVisibility(View.GONE);
        } else {
            monthLayout.setVisibility(View.VISIBLE);
            monthTextView.setText(month);
        }
        monthTextView.setText(month);
    }
}
