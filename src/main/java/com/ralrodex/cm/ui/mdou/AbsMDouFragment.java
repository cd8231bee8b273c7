/*
 * Lists M bean bill entries, or recharge records, returned by a subclass's data loader, inserting
 * a month header item whenever the month changes. Data arrives in onData, which notifies the
 * optional StateListener and rebuilds the item list; handleStatus reports failure instead.
 * Scrolling sends the month of the first visible item and the pull state to the host, which shows
 * a shared month header above the list. The host is used as BillListener only when it is an
 * MDouActivity or a RechargeRecordActivity.
 */
package com.ralrodex.cm.ui.mdou;

import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.ui.base.loadview.AbsLoadFragment;
import com.ralrodex.cm.ui.pay.RechargeRecordActivity;
import com.ralrodex.fk3.adapter.MultiItem;
import com.ralrodex.fk3.adapter.MultiItemAdapter;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.ralrodex.framework.ui.refreshview.ListViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.MDouBillBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouBillDetailBean;
import com.teltaza.ebk.provider.api.bean.comic.MDouMonthBean;
import com.teltaza.ebk.provider.api.bean.comic.RechargeBean;
import com.teltaza.ebk.provider.api.bean.comic.RechargeRecordBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsMDouFragment extends AbsLoadFragment implements AbsListView.OnScrollListener {
    /**
     * Column count handed to MultiItemAdapter.
     */
    private final static int DEFAULT_COLUMN_COUNT = 2;
    public PullableListView listView;

    private BaseDataLoader dataSource;
    private MultiItemAdapter adapter;
    /**
     * Flat list of records and month headers, rebuilt on each data delivery and handed to the
     * adapter.
     */
    private List<MultiItem> items;
    /**
     * Month key of the last record placed; a different key starts a new header.
     */
    private int currentMonthKey;
    private List<MDouBillDetailBean> billDetails;
    private BillListener listener;
    /**
     * Total from the last bill, as text; it stays empty until a bill arrives.
     */
    private String totalText = "";
    /**
     * The host sets this on each refresh to learn when loading ends.
     */
    private StateListener stateListener;
    private boolean autoLoad = true;
    protected boolean visibleToUser;

    protected abstract BaseDataLoader createDataSource();

    /**
     * When true, data is read as an MDouBillBean; subclasses that return false get a RechargeBean
     * instead.
     */
    protected boolean isBillMode() {
        return true;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        inflateView(R.layout.fragment_list);
        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MDouActivity) {
            // Any other host leaves listener null.
            listener = (BillListener) context;
        } else if (context instanceof RechargeRecordActivity) {
            listener = (BillListener) context;
        }
    }

    protected void initViews() {
        listView = (PullableListView) findView(R.id.fragment_list_listview);
        listView.setDivider(null);
        PullToRefreshLayout pullLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        // Subclasses decide through canPullDown, which is false by default.
        pullLayout.setCanPullDown(canPullDown());
        bindPullLayout(pullLayout);
        adapter = new MultiItemAdapter(getActivity(), DEFAULT_COLUMN_COUNT);
        items = new ArrayList<>();
        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
    }

    protected boolean canPullDown() {
        return false;
    }

    @Override
    protected BaseDataLoader createDataMgr() {
        // Kept so that refresh() can reload through the same loader.
        dataSource = createDataSource();
        return dataSource;
    }

    @Override
    public void onData(Object data) {
        super.onData(data);
        if (null != stateListener) {
            stateListener.onSuccess();
        }
        handleResult(data);
    }

    private void handleResult(Object resultMDou) {
        // On an empty result the month header is hidden and the current items are left as they
        // are.
        if (getDataMgr().isDataEmpty()) {
            notifyLoadFinished();
            return;
        }

        // Reset before each rebuild, so the first record starts a header unless its month key
        // equals 1000.
        currentMonthKey = 1000;
        if (isBillMode()) {
            showBill((MDouBillBean) resultMDou);
        } else { // 充值记录
            // Recharge records replace the items; showRecords appends to the cleared list.
            ArrayList<RechargeRecordBean> records = ((RechargeBean) resultMDou).gList();
            if (null != items) {
                items.clear();
            }
            showRecords(records);
        }
    }

    private void showBill(MDouBillBean resultBill) {
        billDetails = resultBill.list;
        if (null != items) {
            items.clear();
        }
        // M is turned into text and passed to the host's showTotal.
        totalText = resultBill.M + "";
        listener.showTotal(totalText);
        showRecords(billDetails);
    }

    /**
     * Walks the records in the given order and adds a header whenever a record's month key differs
     * from the previous one. Records in months 5, 5 and 4 give header(5), r1, r2, header(4), r3. A
     * header is skipped when items already contains an equal one, as decided by MDouMonthBean's
     * equality.
     */
    private void showRecords(List<? extends MultiItem> records) {
        for (MultiItem record : records) {
            // Records of any other type keep the current month and an empty time text.
            int monthKey = TimeUtils.getCurrentMonth();
            String timeStr = "";
            if (record instanceof MDouBillDetailBean) {
                MDouBillDetailBean detailBean = (MDouBillDetailBean) record;
                monthKey = TimeUtils.getMonth(detailBean.time);
                timeStr = detailBean.time;
            } else if (record instanceof RechargeRecordBean) {
                RechargeRecordBean rechargeRecordBean = (RechargeRecordBean) record;
                monthKey = TimeUtils.getMonth(rechargeRecordBean.payTime);
                timeStr = rechargeRecordBean.payTime;
            }
            if (currentMonthKey != monthKey) {
                currentMonthKey = monthKey;
                MDouMonthBean mDouMonthBean = new MDouMonthBean(CountFormatter.formatPublishDate(timeStr));
                if (!items.contains(mDouMonthBean)) {
                    items.add(mDouMonthBean);
                }
                items.add(record);
            } else {
                items.add(record);
            }
        }
        adapter.setData(items);
    }

    @Override
    public boolean handleStatus(int status) {
        // Status 10001 is passed to the host when it is an MDouActivity; other hosts open login.
        if (10001 == status) {
            if (getActivity() instanceof MDouActivity) {
                ((MDouActivity) getActivity()).onAccountInvalid();
            } else if (getActivity() != null) {
                ActivityNavigator.openLogin(getActivity());
            }
        }
        // Failure is reported for every status, not only 10001.
        if (null != stateListener) {
            stateListener.onFailure();
        }
        notifyLoadFinished();
        return super.handleStatus(status);
    }

    /**
     * Hides the host's month header after an empty result or a failure.
     */
    private void notifyLoadFinished() {
        if (null != listener) {
            listener.hideMonthHeader();
        }
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // The month header is shared by the host, so a page that becomes visible re-sends its
            // own month.
            refreshMonthHeader();
        }
    }

    /**
     * M豆账单刷新的时候调用，重新加载数据
     */
    public void refresh() {
        if (null != dataSource) {
            dataSource.loadNewData();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateMonthTitle(firstVisibleItem);
        if (null != listener) {
            listener.setPullEnabled(listView != null && listView.canPullDown());
        }
    }

    /**
     * Reads the item at position: a header gives its month text, and a bill entry gives its
     * formatted time. Any other item, such as a recharge record, leaves the title unchanged. A
     * null or empty list clears the title. Every item must be a BaseBean for the cast.
     */
    private void updateMonthTitle(int position) {
        if (null != items && !items.isEmpty()) {
            BaseBean item = (BaseBean) items.get(position);
            if (item instanceof MDouMonthBean) {
                MDouMonthBean mDouMonthBean = (MDouMonthBean) item;
                if (null != mDouMonthBean && listener != null) {
                    listener.setMonthTitle(mDouMonthBean.month);
                }
            } else if (item instanceof MDouBillDetailBean) {
                MDouBillDetailBean detailBean = (MDouBillDetailBean) item;
                if (null != detailBean && null != listener) {
                    listener.setMonthTitle(CountFormatter.formatPublishDate(detailBean.time));
                }
            }
        } else {
            listener.setMonthTitle("");
        }
    }

    public String getTotalText() {
        return totalText;
    }

    /**
     * Replaces any earlier StateListener; only the most recent one is notified.
     */
    public void onSetupOptions(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public boolean isListAtTop() {
        if (null != listView) {
            return ListViewUtils.isAtTop(listView);
        }
        return false;
    }

    /**
     * Applies the same title logic from the first visible position; it does nothing before the
     * views exist.
     */
    public void refreshMonthHeader() {
        if (null != listView) {
            updateMonthTitle(listView.getFirstVisiblePosition());
        }
    }

    public interface BillListener {
        void setMonthTitle(String title);

        void setPullEnabled(boolean enabled);

        void hideMonthHeader();

        void showTotal(String total);
    }

    public interface StateListener {
        void onSuccess();

        void onFailure();
    }
}
