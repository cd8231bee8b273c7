/*
 * Lists subscribed books three to a row, grouped under today, yesterday and earlier headers. A
 * floating label shows the group of the topmost visible row. SubscriptionManager is the data
 * source. On load, the books are flattened with their headers into items, and that list feeds the
 * adapter, the click handler and the floating label. For the bookrack edit mode, the selection
 * helper's data becomes the selected books: prepareDelete only records statistics for them, while
 * deleteItems sends them to the cancel-subscription API and reloads on success.
 */
package com.ralrodex.cm.ui.bookrack;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.Navigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.SubscriptionManager;
import com.ralrodex.cm.data.api.SubscriptionApi;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;
import com.teltaza.ebk.provider.api.bean.comic.BookListBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;
import com.ralrodex.cm.data.source.list.ListDataSource;
import com.ralrodex.cm.statistics.umeng.PushStatistics;
import com.ralrodex.fk3.adapter.MultiItemAdapter;
import com.ralrodex.fk3.ui.adapter.ListItem;
import com.ralrodex.fk3.data.api.ApiCodeUtils;
import com.ralrodex.framework.net.Response;
import com.ralrodex.framework.net.callback.ResultCallback;
import com.ralrodex.framework.ui.refreshview.ListViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.utils.NetworkUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionFragment extends AbsBookrackItemFragment<ListItem> implements AbsListView.OnScrollListener {

    private SubscriptionManager subscriptionManager;

    private static final int GRID_TYPE = 1;
    /**
     * Passed to MultiItemAdapter as the number of books per row.
     */
    private static final int COLUMN_COUNT = 3;  //列数

    private ListView listView;
    private TextView updateTextView;
    private MultiItemAdapter adapter;
    /**
     * A flat list of headers and books. Positions from item clicks and from onScroll are used
     * directly as indexes into it.
     */
    private List<ListItem> items = new ArrayList<>();
    /**
     * Fixed header instances, so each can be found with contains and is added at most once per
     * load.
     */
    private TimeHeaderItem todayHeader = new TimeHeaderItem(0);
    private TimeHeaderItem yesterdayHeader = new TimeHeaderItem(1);
    private TimeHeaderItem earlierHeader = new TimeHeaderItem(2);
    /**
     * Rebuilt from the selection helper on each prepareDelete and deleteItems call.
     */
    private ArrayList<BookItemBean> selectedBooks = new ArrayList<>();
    /**
     * Reported as the total through getTotalCount. It is set from each load and reset to 0 on
     * error.
     */
    private int subscribeCount = 0;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.fragment_subscription);
        setRefreshLayout((PullToRefreshLayout) findView(R.id.refresh_view));
        initViews();
    }

    private void initViews() {
        listView = (ListView) findView(R.id.grid_view);
        updateTextView = (TextView) findView(R.id.update_tv);
        adapter = new MultiItemAdapter(getActivity(), COLUMN_COUNT);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        // The selection helper handles row taps and is bound to the same adapter, so edit-mode
        // selection and onItemClick share one source.
        listView.setOnItemClickListener(selectionHelper);
        selectionHelper.bindAdapter(adapter);
    }

    @Override
    protected void onVisibleToUserChanged(boolean visibleToUser) {
        super.onVisibleToUserChanged(visibleToUser);
        if (visibleToUser) {
            // Clears the shared update flag whenever this page becomes visible.
            SubscriptionUpdateNotifier.getInstance().setHasUpdate(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws on start so local changes, such as a new-chapter count cleared in onItemClick,
        // show up after returning.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // Emptiness is judged by the data source, not by the result object. The empty path clears
        // the adapter rather than items.
        if (getDataSource().isEmpty()) {
            showEmptyState();
        } else {
            // Cleared before rebuilding so headers and books from the previous load are not
            // duplicated.
            items.clear();
            showBookList((BookListBean) result);
        }
    }

    private void showBookList(BookListBean result) {
        LogUtils.log(logTag, "cur time:" + System.currentTimeMillis());

        subscribeCount = result.getList().size();
        for (BookItemBean book : result.getList()) {
            // The parsed time is multiplied by 1000L so the product is computed as a long. In int
            // arithmetic, any value above 2,147,483 would overflow when multiplied by 1000.
            int dayKey = TimeUtils.toDayKey(TimeUtils.parseTime(book.issueTime) * 1000L);
            addBookWithHeader(dayKey, book);
        }
        adapter.setData(items);
        // Sets the floating label from row 0 right after the data changes, before any scroll event
        // arrives.
        updateFloatingTitle(0);
    }

    private void addBookWithHeader(int dayKey, BookItemBean book) {
        // A header is appended the first time a book of its group appears, so group order follows
        // the source's book order. For example, books ordered today, earlier, today give: today
        // header, book, earlier header, book, book, and the second today book lands under the
        // earlier header.
        if (dayKey == TimeUtils.getDayKey(0)) {
            if (!items.contains(todayHeader)) {
                items.add(todayHeader);
            }
            book.issueTimeTitle = todayHeader.getTitle();
        } else if (dayKey == TimeUtils.getDayKey(1)) {
            if (!items.contains(yesterdayHeader)) {
                items.add(yesterdayHeader);
            }
            book.issueTimeTitle = yesterdayHeader.getTitle();
        } else {
            if (!items.contains(earlierHeader)) {
                items.add(earlierHeader);
            }
            book.issueTimeTitle = earlierHeader.getTitle();
        }
        // Each book keeps its group title in issueTimeTitle so the floating label can show it when
        // a book row is topmost.
        items.add(book);
    }

    private void showEmptyState() {
        hideUpdateText();
        // The empty prompt's click opens the book store.
        getPromptLayout().showPromptType(30,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Navigator.toBookStore(getActivity());
                    }
                });
        adapter.clear();
    }

    @Override
    protected ListDataSource createDataSource() {
        // Kept in a field as well as returned, so the manager object is the one this fragment's
        // data source points to.
        subscriptionManager = new SubscriptionManager();
        return subscriptionManager;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateFloatingTitle(firstVisibleItem);
        if (ListViewUtils.isAtTop(view)) {
            hideUpdateText();
        }
    }

    @Override
    protected void onItemClick(int position) {
        // Header rows and clicks on an empty list are ignored; only book rows open details.
        if (!items.isEmpty() && items.get(position) instanceof BookItemBean) {
            BookItemBean book = (BookItemBean) items.get(position);
            // Clears the new-chapter count locally and redraws before leaving for the detail page.
            book.newChapterCount = 0;
            PushStatistics.getInstance().production(book.bookName, "订阅subscription");
            adapter.notifyDataSetChanged();
            Navigator.toBookDetail(getActivity(), book.bookId);
        }
    }

    @Override
    protected void prepareDelete() {
        // Only collects the selected books and records a delete statistic per name; the actual
        // removal happens in deleteItems.
        if (selectionHelper.getData().size() <= 0) {
            return;
        }
        selectedBooks.clear();
        for (int i = 0; i < selectionHelper.getData().size(); i ++) {
            if (selectionHelper.getData().get(i) instanceof BookItemBean) {
                BookItemBean book = (BookItemBean) selectionHelper.getData().get(i);
                selectedBooks.add(book);
            }
        }
        // bookNames is cleared even when nothing is selected, so stale names from an earlier pass
        // are not reused.
        bookNames.clear();
        if (selectedBooks.isEmpty()) {
            return;
        }
        for (BookItemBean book : selectedBooks) {
            bookNames.add(book.bookName);
        }
        for (String bookName : bookNames) {
            PushStatistics.getInstance().delete(getTitle(), bookName);
        }
    }

    @Override
    public void deleteItems() {
        if (selectionHelper.getData().size() <= 0) {
            return;
        }
        selectedBooks.clear();
        for (int i = 0; i < selectionHelper.getData().size(); i ++) {
            if (selectionHelper.getData().get(i) instanceof BookItemBean) {
                BookItemBean book = (BookItemBean) selectionHelper.getData().get(i);
                selectedBooks.add(book);
            }
        }
        bookNames.clear();
        if (selectedBooks.isEmpty()) {
            return;
        }
        for (BookItemBean book : selectedBooks) {
            bookNames.add(book.bookName);
        }
        // The selected books are serialised to JSON as the request body.
        SubscriptionApi.cancelSubscription(JsonUtils.toJson(selectedBooks), new ResultCallback<BaseBean>() {
            @Override
            public boolean onResult(Response<BaseBean> response) {
                // Only code 0 triggers the reload and statistics; any other code leaves the list
                // and selection as they are.
                if (response.getCode() == 0) {
                    getDataSource().reload();
                    for (String bookName : bookNames) {
                        PushStatistics.getInstance().bookSubscription_cal(getTitle(), bookName, -1);
                        PushStatistics.getInstance().bookSubscriptionClick(getTitle(), bookName, ViewUtils.getString(R.string.book_details_unsubscription));
                        PushStatistics.getInstance().bookSubscriptionClick_cancel(getTitle(), bookName);
                    }
                }

                return false;
            }
        });
    }

    @Override
    protected boolean isEditDisabled() {
        // Editing is refused offline, before the adapter exists, or when it has no rows.
        return !NetworkUtils.isNetworkAvailable() || adapter == null || adapter.getCount() == 0;
    }

    @Override
    public boolean handleError(int errorCode) {
        // Any error zeroes the total and hides the floating label before the error prompt is
        // chosen.
        subscribeCount = 0;
        hideUpdateText();
        boolean errorHandle = true;

        // Login errors show a prompt whose click opens login; every other code goes to the base
        // handler, whose result is returned.
        if (ApiCodeUtils.isLoginError(errorCode)) {
            getPromptLayout().showPromptType(20, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.toLogin(getActivity());
                }
            });
        } else {
            errorHandle = super.handleError(errorCode);
        }
        return errorHandle;
    }

    @Override
    protected int getTotalCount() {
        return subscribeCount;
    }

    private void hideUpdateText() {
        if (updateTextView == null) {
            return;
        }
        updateTextView.setVisibility(View.GONE);
    }

    private void updateFloatingTitle(int firstVisibleItem) {
        if (updateTextView == null) {
            return;
        }

        // Offline, the label is hidden regardless of content.
        if (!NetworkUtils.isNetworkAvailable()) {
            updateTextView.setVisibility(View.GONE);
            return;
        }

        if (items.isEmpty()) {
            updateTextView.setVisibility(View.GONE);
        } else {
            updateTextView.setVisibility(View.VISIBLE);
            // Reads items at the first visible position. The label shows a header's own title, or
            // the stored group title for a book row.
            ListItem item = items.get(firstVisibleItem);
            if (item instanceof TimeHeaderItem) {
                TimeHeaderItem header = (TimeHeaderItem) item;
                updateTextView.setText(header.getTitle());
            } else if (item instanceof BookItemBean) {
                BookItemBean book = (BookItemBean) item;
                updateTextView.setText(book.getIssueTimeTitle());
            } else {
                updateTextView.setText("");
            }
        }
    }

    @Override
    public String getTitle() {
        return "书架-订阅";
    }
}
