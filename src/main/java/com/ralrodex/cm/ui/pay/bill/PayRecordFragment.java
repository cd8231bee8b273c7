/*
 * Lists the user's recharge records grouped by month, with a month header pinned above the list.
 * showRechargeRecords rebuilds the shared records list from the server list by inserting an
 * MDouMonthBean wherever the month of payTime changes, then hands the list to the adapter. Scroll
 * callbacks, and the first time the fragment becomes visible, read the item at the first visible
 * position to decide the pinned header text. initViews must run before the presenter is created,
 * so the list and records exist when data arrives.
 */
package com.ralrodex.cm.ui.pay.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.TimeUtils;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.bill.pay.IPayRecordView;
import com.ralrodex.cm.business.page.bill.pay.PayRecordPresenter;
import com.teltaza.ebk.provider.api.bean.comic.MDouMonthBean;
import com.teltaza.ebk.provider.api.bean.comic.RechargeBean;
import com.teltaza.ebk.provider.api.bean.comic.RechargeRecordBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.ralrodex.fk3.ui.adapter.ListItem;
import com.ralrodex.fk3.adapter.MultiItemAdapter;
import com.ralrodex.fk3.mvp.presenter.IPresenter;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PayRecordFragment extends AbsRecordFragment implements AbsListView.OnScrollListener,
        IPayRecordView {

    private static final int ADAPTER_MODE = 2;

    private PullableListView listView;
    private TextView monthView;
    private FrameLayout monthLayout;

    private MultiItemAdapter adapter;
    private List<ListItem> records;

    /**
     * Month key of the previous item while buildRecords runs. It starts at Integer.MAX_VALUE so
     * that the first item opens a new month group.
     */
    private int lastMonthKey;
    private PayRecordPresenter presenter;

    public static PayRecordFragment newInstance() {
        return new PayRecordFragment();
    }

    @Override
    protected IPresenter initPage(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_record);
        initViews();
        presenter = createPresenter();
        return presenter;
    }

    private void initViews() {
        listView = (PullableListView) findView(R.id.fragment_list_listview);
        adapter = new MultiItemAdapter(getActivity(), ADAPTER_MODE);
        records = new ArrayList<>();

        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);

        monthLayout = (FrameLayout) findView(R.id.item_mdou_month_layout);
        monthView = (TextView) findView(R.id.item_mdou_bill_month_tv);
    }

    private PayRecordPresenter createPresenter() {
        return new PayRecordPresenter(this);
    }

    @Override
    protected void onUserVisible(boolean isFirstVisibleToUser) {
        super.onUserVisible(isFirstVisibleToUser);
        // Only the first visibility refreshes the header here; after that, onScroll keeps it
        // current.
        if (isFirstVisibleToUser) {
            updateMonthHeader();
        }
    }

    private void updateMonthHeader() {
        // The list is null until initViews has run, in which case nothing is updated.
        if (listView != null) {
            int firstVisibleItem = listView.getFirstVisiblePosition();
            updateMonthForPosition(firstVisibleItem);
        }
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        updateMonthForPosition(firstVisibleItem);
    }

    /**
     * 更新显示月份的位置
     */
    private void updateMonthForPosition(int firstVisibleItem) {
        // An empty record list hides the header through setMonthText(""), since an empty month
        // hides the layout.
        if (records != null && !records.isEmpty()) {
            // The list position is used directly as an index into records, because records is the
            // same list given to the adapter.
            BaseBean baseBean = (BaseBean) records.get(firstVisibleItem);
            // A month item shows its own text, and a recharge record shows its payTime formatted
            // as a month. Any other item type leaves the header unchanged.
            if (baseBean instanceof MDouMonthBean) {
                MDouMonthBean mouMonthBean = (MDouMonthBean) baseBean;
                if (mouMonthBean != null) {
                    setMonthText(mouMonthBean.month);
                }
            } else if (baseBean instanceof RechargeRecordBean) {
                RechargeRecordBean rechargeRecordBean = (RechargeRecordBean) baseBean;
                if (rechargeRecordBean != null) {
                    setMonthText(DateUtils.formatMonth(rechargeRecordBean.payTime));
                }
            }
        } else {
            setMonthText("");
        }
    }

    @Override
    public void showRechargeRecords(RechargeBean bean) {
        buildRecords(bean.list);
        // The same records instance is passed every time, so the adapter always holds the list
        // that buildRecords refills.
        adapter.setData(records);
    }

    private void buildRecords(List<? extends ListItem> list) {
        // Resetting the key and clearing records makes repeated calls rebuild the list instead of
        // appending to it.
        lastMonthKey = Integer.MAX_VALUE;
        if (records != null) {
            records.clear();
        }

        for (ListItem baseBean : list) {
            // Items that are not recharge records count as the current month and have an empty
            // time string.
            int currentMonthKey = TimeUtils.currentMonth();
            String timeString = "";
            if (baseBean instanceof RechargeRecordBean) {
                RechargeRecordBean bean = (RechargeRecordBean) baseBean;
                currentMonthKey = TimeUtils.parseMonth(bean.payTime);
                timeString = bean.payTime;
            }

            // For records paid in March, March and then February, the result is [Month(March), r1,
            // r2, Month(February), r3]. A header is inserted only when the month key changes from
            // the previous item.
            if (lastMonthKey == currentMonthKey) {
                records.add(baseBean);
            } else {
                lastMonthKey = currentMonthKey;
                MDouMonthBean mouMonthBean = new MDouMonthBean(DateUtils.formatMonth(timeString));
                // contains relies on MDouMonthBean.equals, so whether a month that reappears later
                // gets a second header depends on that method.
                if (!records.contains(mouMonthBean)) {
                    records.add(mouMonthBean);
                }
                records.add(baseBean);
            }
        }
    }

    @Override
    public void setMonthText(String month) {
        // A null or empty month hides the pinned header entirely.
        if (StringUtils.isEmpty(month)) {
            monthLayout.setVisibility(View.GONE);
        } else {
            monthLayout.setVisibility(View.VISIBLE);
            monthView.setText(month);
        }

        monthView.setText(month);
    }

    @Override
    public String getPageName() {
        return "M豆账单_充值记录";
    }
}
