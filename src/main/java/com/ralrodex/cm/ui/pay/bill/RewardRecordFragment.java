/*
 * Shows the M豆 reward bill list grouped by month, with a pinned month label above the list.
 * RewardRecordPresenter delivers the bills to onDataLoaded. onDataLoaded rebuilds the shared items
 * list, putting a MDouMonthBean header before each run of same-month bills, and hands that list to
 * the adapter. Whenever the list scrolls or the page becomes visible, the entry at the first
 * visible position sets the pinned label's text. The label is hidden when there is nothing to
 * show.
 */
package com.ralrodex.cm.ui.pay.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.wallet.reward.RewardRecordPresenter;
import com.ralrodex.cm.business.page.wallet.reward.RewardRecordView;
import com.teltaza.ebk.provider.api.bean.comic.MDouBillDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouMonthBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouRewardBillBean;
import com.teltaza.ebk.provider.api.bean.comic.RewardMDouBillBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.fk3.adapter.MultiItemAdapter;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.fk3.ui.adapter.ListItem;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.ralrodex.framework.utils.DateFormatter;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RewardRecordFragment extends AbsRecordFragment implements AbsListView.OnScrollListener, RewardRecordView {

    private static final int REWARD_ITEM_TYPE = 2;
    private PullableListView listView;
    private MultiItemAdapter adapter;
    /**
     * The same list instance is used for the fragment's whole life: groupByMonth clears and
     * refills it, and the adapter gets that same object each time.
     */
    private List<ListItem> items;
    private FrameLayout monthLayout;
    private TextView monthLabel;
    private RewardRecordPresenter presenter;
    /**
     * Holds the month of the previous bill during grouping. It is reset to Integer.MAX_VALUE so
     * the first bill always opens a new group.
     */
    private int lastMonth;

    public static RewardRecordFragment newInstance() {
        return new RewardRecordFragment();
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        inflateLayout(R.layout.fragment_record);
        // The list, adapter and month label are set up before the presenter that will deliver data
        // to them.
        initViews();

        presenter = newPresenter();
        return presenter;
    }

    private void initViews() {
        listView = (PullableListView) findView(R.id.fragment_list_listview);
        adapter = new MultiItemAdapter(getActivity(), REWARD_ITEM_TYPE);
        items = new ArrayList<>();
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);

        monthLayout = (FrameLayout) findView(R.id.item_mdou_month_layout);
        monthLabel = (TextView) findView(R.id.item_mdou_bill_month_tv);
    }

    private RewardRecordPresenter newPresenter() {
        return new RewardRecordPresenter(this);
    }

    @Override
    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        super.setRefreshLayout(refreshLayout);
        // Pull-down belongs to the hosting activity, not to this page's own layout.
        refreshLayout.setCanPullDown(false);
    }

    @Override
    protected void onVisibleToUserChanged(boolean visible) {
        super.onVisibleToUserChanged(visible);
        if (visible) {
            // Scroll callbacks don't fire when a tab merely comes into view, so the label is
            // worked out again here from the current first visible row.
            updateMonthHeader();
        }
    }

    private void updateMonthHeader() {
        if (listView != null) {
            updateHeaderForPosition(listView.getFirstVisiblePosition());
        }
    }

    @Override
    public void onDataLoaded(MDouRewardBillBean mDouRewardBillBean) {
        groupByMonth(mDouRewardBillBean.list);
        adapter.setData(items);
    }

    /**
     * 按月份分组数据，每个月份前插入月份标题
     * */
    private void groupByMonth(List<? extends ListItem> list) {
        lastMonth = Integer.MAX_VALUE;
        if (items != null) {
            items.clear();
        }
        for (ListItem item : list) {
            // Entries that aren't RewardMDouBillBean take the current month and an empty time.
            int month = TimeUtils.getCurrentMonth();
            String time = "";
            if (item instanceof RewardMDouBillBean) {
                RewardMDouBillBean mBill = (RewardMDouBillBean) item;
                month = TimeUtils.getMonth(mBill.time);
                time = mBill.time;
            }
            // A new group starts only when the month differs from the previous bill's, so the
            // input must be ordered by time. For example, months 5, 5, 4 give [header 5, bill,
            // bill, header 4, bill].
            if (lastMonth != month) {
                lastMonth = month;
                MDouMonthBean monthBean = new MDouMonthBean(DateFormatter.toMonth(time));
                // A header that items already contains, as judged by MDouMonthBean.equals, is not
                // added twice, but the bill is always added.
                if (!items.contains(monthBean)) {
                    items.add(monthBean);
                }
                items.add(item);
            } else {
                items.add(item);
            }
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /* 滚动时更新顶部月份 */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeaderForPosition(firstVisibleItem);
    }

    private void updateHeaderForPosition(int firstVisibleItem) {
        if (items == null || items.isEmpty()) {
            showMonth("");
            return;
        }
        // Every entry must be a BaseBean for this cast, and firstVisibleItem must be a valid index
        // into items.
        BaseBean data = (BaseBean) items.get(firstVisibleItem);
        // Header rows show their own month, and bill detail rows show the month formatted from
        // their time. Any other entry leaves the label as it was.
        if (data instanceof MDouMonthBean) {
            MDouMonthBean monthBean = (MDouMonthBean) data;
            if (monthBean != null) {
                showMonth(monthBean.month);
            }
        } else if (data instanceof MDouBillDetailBean) {
            MDouBillDetailBean billDetailBean = (MDouBillDetailBean) data;
            if (billDetailBean != null) {
                showMonth(DateFormatter.toMonth(billDetailBean.time));
            }
        }
    }

    @Override
    public void showMonth(String month) {
        // An empty month hides the pinned label, so an empty list shows no label at all.
        if (StringUtils.isEmpty(month)) {
            monthLayout.setVisibility(View.GONE);
        } else {
            monthLayout.setVisibility(View.VISIBLE);
            monthLabel.setText(month);
        }
        monthLabel.setText(month);
    }

    @Override
    public String getPageName() {
        return "M豆账单_获奖记录";
    }
}
