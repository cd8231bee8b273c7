/*
 * Shows the reading history stored in HistoryDBHelper as a selectable list. Each row's selected
 * flag is reused to mean that the server reports the book as online. Showing the page reloads the
 * history from the database and asks the server for the online state. Hiding the page deletes from
 * the database the entries found offline, but only after the latest online check has answered.
 * Deletes go through the base class hooks: onDeleteStart records and logs the selection, and
 * onDeleteSuccess removes the entries and reloads the list.
 */
package com.ralrodex.cm.ui.bookrack;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ListView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.ListPairer;
import com.ralrodex.cm.data.db.HistoryDBHelper;
import com.ralrodex.cm.data.info.BookDownloadInfo;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.widgets.refreshview.PromptLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;

import java.util.List;

import io.reactivex.functions.Consumer;

public class HistoryFragment extends AbsBookrackItemFragment<BookDownloadInfo> {

    private ListView listView;

    private PullToRefreshLayout refreshLayout;
    private PromptLayout promptHelper;

    /**
     * True only after the answer to the most recent online check has arrived. removeUnavailable
     * does nothing until then.
     */
    private boolean onlineStateKnown;
    /**
     * Numbers each online check, so that a late answer to an older request does not mark the state
     * as known.
     */
    private int onlineStateRequests;

    @Override
    protected AbsPagePresenter createPresenter(Bundle savedState) {
        // Views are built here and no presenter is returned. initViews must run before setupList,
        // which uses refreshLayout and promptHelper.
        inflateView(R.layout.fragment_history);
        initViews();
        setupList();
        return null;
    }

    private void initViews() {
        listView = (ListView) findView(R.id.list_history_list);
        refreshLayout = (PullToRefreshLayout) findView(R.id.pull_layout);
        promptHelper = refreshLayout.getPromptLayoutHelper();
    }

    /**
     * Left empty because this fragment wires refreshLayout itself in setupList.
     */
    @Override
    protected void setRefreshLayout(PullToRefreshLayout layout) {

    }

    private void setupList() {
        // listView is looked up again here, so this method works even if it runs before initViews.
        listView = (ListView) findView(R.id.list_history_list);
        adapter = new ClassItemAdapter<>(getActivity(), HistoryItemHolder.class);
        selector.setAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(selector);
        refreshLayout.setCanPullUp(false);
        refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout view) {
                loadHistory();
                // The refresh ends right away because the database read is synchronous. The online
                // check started by loadHistory finishes later.
                view.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout view) {
                view.loadMoreFinish(PullToRefreshLayout.NO_MORE);
            }
        });
        // The loading prompt stays until the page first becomes visible and loadHistory replaces
        // it.
        promptHelper.showLoading();
    }

    private void loadHistory() {
        List<BookDownloadInfo> list = HistoryDBHelper.getHistoryList();
        adapter.setData(list);
        if (adapter.getCount() == 0) {
            promptHelper.showPrompt(31);
        } else {
            promptHelper.hidePrompt();
        }
        // Each reload starts a new online check, which sets onlineStateKnown back to false until
        // the check answers.
        refreshOnlineState();
    }

    @SuppressLint("CheckResult")
    private void refreshOnlineState() {
        onlineStateKnown = false;
        // Example: if check 1 is still pending when check 2 starts, onlineStateRequests is 2. When
        // check 1 answers, it still updates the rows, but it does not set onlineStateKnown.
        final int request = ++onlineStateRequests;
        final List<BookDownloadInfo> list = adapter.getData();
        String ids = JsonUtils.toJson(list);
        // When the serialized list is empty, no request is made and onlineStateKnown stays false,
        // so removeUnavailable deletes nothing.
        if (StringUtils.isEmpty(ids)) {
            return;
        }
        final HistoryFragment fragment = this;
        ApiServices.getBookApi().getOnLineState(ids).loadOnMainThread().subscribe((Consumer<BookListBean>) bean -> {
            fragment.applyOnlineState(list, bean);
            if (request == fragment.onlineStateRequests) {
                fragment.onlineStateKnown = true;
            }
        });
    }

    private void applyOnlineState(List<BookDownloadInfo> list, BookListBean bean) throws Exception {
        // Pairs history rows with server items by equal id, and copies each item's online flag
        // into the row's selected flag. Rows with no matching item keep their current flag.
        ListPairer.matchLists(list, bean.gList(), new ListPairer.PairCallback<BookDownloadInfo, BookItemBean>() {
            @Override
            public boolean isMatch(BookDownloadInfo info, BookItemBean item) {
                return info.getId().equals(item.getId());
            }

            @Override
            public void onMatch(BookDownloadInfo info, BookItemBean item) {
                info.setSelected(item.isOnLine());
            }
        });
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        if (isVisibleToUser) {
            loadHistory();
        } else {
            // Entries are removed from the database only when the page is hidden, so offline books
            // stay in the list while it is on screen.
            removeUnavailable();
        }
    }

    private void removeUnavailable() {
        if (adapter == null || !onlineStateKnown) {
            return;
        }
        for (Object item : adapter.getData()) {
            if (item instanceof BookDownloadInfo) {
                BookDownloadInfo history = (BookDownloadInfo) item;
                // A row whose selected flag is false, meaning offline or never confirmed online,
                // is deleted from the history database.
                if (!history.isSelected()) {
                    HistoryDBHelper.deleteHistory(history.bookId);
                }
            }
        }
    }

    @Override
    protected void onItemClicked(int position) {
        BookDownloadInfo history = (BookDownloadInfo) listView.getAdapter().getItem(position);
        // Rows not marked online ignore clicks, so only books reported online open their details
        // page.
        if (!history.isSelected()) {
            return;
        }
        CustomEventManager.getInstance().putParam("viewName", getPageName());
        ActivityNavigator.openBookDetails(getActivity(), history.bookId, history.bookName, getPageName());
    }

    @Override
    protected void onDeleteStart() {
        // Book names are collected because the statistics events are keyed by name.
        List<BookDownloadInfo> selected = selector.getSelectedItems();
        if (selected == null) {
            return;
        }
        selectedIds.clear();
        for (BookDownloadInfo item : selected) {
            selectedIds.add(item.bookName);
        }
        for (String select : selectedIds) {
            UmengStatistics.getInstance().delete(getPageName(), select);
        }
    }

    @Override
    public void onDeleteSuccess() {
        List<BookDownloadInfo> selected = selector.getSelectedItems();
        if (selected == null) {
            return;
        }
        selectedIds.clear();
        // Names are logged, but the database rows are deleted by bookId. The list is then
        // reloaded, which also starts a new online check.
        for (BookDownloadInfo item : selected) {
            selectedIds.add(item.bookName);
        }
        for (BookDownloadInfo item : selected) {
            HistoryDBHelper.deleteHistory(item.bookId);
        }
        for (String select : selectedIds) {
            UmengStatistics.getInstance().delete_success(getPageName(), select);
        }
        loadHistory();
    }

    @Override
    protected boolean isListEmpty() {
        return adapter == null || adapter.getCount() == 0;
    }

    @Override
    public String getPageName() {
        return "书架-历史";
    }
}
