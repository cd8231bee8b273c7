/*
 * Shows the bookrack's subscription tab: subscribed books, or recommended books when the presenter
 * chooses, with a label that shows the update time of the top visible row. createPresenter
 * inflates the layout, creates the presenter and wires up the adapter. The presenter then calls
 * back through the SubscriptionPageView methods to fill the list, show the empty or login prompt,
 * or unsubscribe a book. currentSource records what caused the latest refresh and goes to item
 * holders and to statistics. Becoming visible clears the update count, and becoming hidden cancels
 * books that are no longer online.
 */
package com.ralrodex.cm.ui.bookrack.subscription;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.position.PagePosition;
import com.ralrodex.cm.data.TodaySubscriptionMgr;
import com.ralrodex.cm.data.TodaySubscriptionMgr.AutoSubEvent;
import com.ralrodex.cm.subscription.SubscriptionPagePresenter;
import com.ralrodex.cm.account.view.SubscriptionPageView;
import com.ralrodex.cm.ui.bookrack.BookrackUpdateManager;
import com.ralrodex.cm.ui.bookrack.subscription.item.MoreBookHolder;
import com.ralrodex.cm.ui.bookrack.subscription.item.SubscriptionHeaderHolder;
import com.ralrodex.cm.ui.bookrack.subscription.item.SubscriptionItemHolder;
import com.ralrodex.cm.ui.bookrack.subscription.item.SubscriptionUpdateHolder;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.rx.RxSchedulers;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ItemDataListener;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.JsonUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.RefreshViewUtils;
import com.teltaza.ebk.provider.ad.AdAdapterHelper;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;
import com.teltaza.ebk.provider.api.bean.comic.BookItemBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionFragment extends AbsPageFragment implements AbsListView.OnScrollListener, SubscriptionPageView {

    /**
     * Source labels passed to statistics and holders as the cause of the current list contents.
     */
    private static final String PULL_TO_REFRESH_SOURCE = "下拉刷新";
    private static final String CLEAR_SUBSCRIPTION_SOURCE = "清空订阅列表";
    private static final String AUTO_REFRESH_SOURCE = "自动刷新-隔天更改推荐";


    private ListAdapter2 adapter;

    private TextView updateTimeView;
    /**
     * Starts as the automatic-refresh source until a page update or an unsubscribe changes it.
     */
    private String currentSource = AUTO_REFRESH_SOURCE;
    private SubscriptionPagePresenter presenter;

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle state) {
        // Must be inflated before initList looks up the list and label views.
        inflateView(R.layout.fragment_subscription);

        presenter = new SubscriptionPagePresenter(this);
        initList();
        return presenter;
    }

    private void initList() {
        ListView listView = (ListView) findView(R.id.grid_view);
        updateTimeView = (TextView) findView(R.id.update_tv);

        adapter = createAdapter();
        listView.setAdapter(adapter);
        // The fragment takes the scroll callbacks itself, and they drive the update-time label.
        listView.setOnScrollListener(this);
    }

    private ListAdapter2 createAdapter() {
        // BookDetailsBean items bind to SubscriptionItemHolder. The two listeners hand the
        // presenter to item holders and the referrer to more-book holders.
        AdapterBuilder builder = new AdapterBuilder()
                .setFragment(this)
                .addHolder(MoreBookHolder.class, subItemListener)
                .addHolder(SubscriptionItemHolder.class, recommendItemListener)
                .bindData(BookDetailsBean.class, SubscriptionItemHolder.class)
                .addHolderClass(SubscriptionUpdateHolder.class)
                .addHolderClass(SubscriptionHeaderHolder.class);
        // Ad holder types are added to the same builder before it is built, so the adapter can
        // show ads among the books.
        AdAdapterHelper.INSTANCE.addAdHolders(builder, true);
        return builder.build(getActivity());
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisibleToUser) {
        super.onVisibleToUserChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // Passing false records the current time as the clear time, so the next refresh counts
            // updates from this moment.
            BookrackUpdateManager.getInstance().clearUpdateCount(false);
        } else {
            removeOfflineBooks();
        }
    }

    @SuppressLint("CheckResult")
    private void removeOfflineBooks() {
        // The adapter exists only after createPresenter, so a visibility change before that does
        // nothing.
        if (adapter == null) {
            return;
        }

        List<?> dataList = adapter.getDataList();
        final ArrayList<BookItemBean> unRegisterBooks = new ArrayList<>();

        for (Object object : dataList) {
            if (object instanceof BookItemBean) {
                BookItemBean bookItemBean = (BookItemBean) object;
                // Only books that report they are not online are collected for cancelling.
                if (!bookItemBean.isOnLine()) {
                    unRegisterBooks.add(bookItemBean);
                }
            }
        }

        if (!unRegisterBooks.isEmpty()) {
            // The whole list of collected beans is serialized to JSON and passed to cancel.
            String ids = JsonUtils.toJson(unRegisterBooks);
            ApiServices.getSubscribeApi().cancel(ids)
                    .observeOn(RxSchedulers.mainThread())
                    .subscribe(() -> deleteBooks(unRegisterBooks));
        }
    }

    // 服务器取消订阅成功后，从本地移除这些书
    private static void deleteBooks(ArrayList<BookItemBean> unRegisterBooks) throws Exception {
        for (BookItemBean unRegisterBook : unRegisterBooks) {
            TodaySubscriptionMgr.INSTANCE.remove(unRegisterBook);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the rows each time the fragment starts, so items changed elsewhere show their
        // current state.
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void onSetupOptions(BaseFragment.FragmentOptions options) {
        super.onSetupOptions(options);
        // Needed for onAutoSubEvent to receive events.
        options.useEventBus = true;
    }

    // 列表为空的时候显示
    @Override
    public void showEmpty() {
        hideUpdateTime();
        getPromptLayoutHelper().show(30,
                v -> onEmptyActionClick(v)
        );
        // The list is cleared after the prompt shows, so no stale rows stay under it.
        adapter.clear();
    }

    @Override
    public void onLoginRequired() {
        getPromptLayoutHelper().show(20, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openLogin(getActivity());
            }
        });
    }


    private void onEmptyActionClick(View view) {
        ActivityNavigator.openRecommendList(getActivity());
    }

    private void hideUpdateTime() {
        if (updateTimeView != null) {
            updateTimeView.setVisibility(View.GONE);
        }
    }


    // 根据首个可见项显示更新时间
    private void updateTimeText(int firstVisibleItem) {
        if (updateTimeView == null) {
            return;
        }
        if (LoginUtils.isLoggedIn()) { //登录-显示更新时间
            //是否显示订阅推荐
            if (adapter.isEmpty() || presenter.isShowRecommend()) {
                updateTimeView.setVisibility(View.GONE);
            } else {
                updateTimeView.setVisibility(View.VISIBLE);
                // firstVisibleItem is a list position, and it indexes the adapter directly.
                Object itemObject = adapter.getItem(firstVisibleItem);
                if (itemObject instanceof PagePosition) {
                    PagePosition pagePosition = (PagePosition) itemObject;
                    updateTimeView.setText(pagePosition.getIndex());
                } else if (itemObject instanceof BookItemBean) {
                    BookItemBean book = (BookItemBean) itemObject;
                    updateTimeView.setText(book.mIssueTimeTextRes);
                } else {
                    // Any other row type leaves the label blank but still visible.
                    updateTimeView.setText("");
                }
            }
        } else { //未登录-隐藏更新时间
            updateTimeView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateTimeText(firstVisibleItem);
        // Checked after updateTimeText, so at the top of the list the label stays hidden even if
        // it was just shown.
        if (RefreshViewUtils.isAtTop(view)) {
            hideUpdateTime();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAutoSubEvent(AutoSubEvent event) {
        // Any auto-subscribe event reloads the page, passing true to loadPageData.
        presenter.loadPageData(true);
    }


    public void setCurrentSource(String currentSource) {
        this.currentSource = currentSource;
        // Only the tab's own title is logged as the view name, and every other source is logged as
        // the recommended-subscription view.
        if (currentSource.equals(getTitle())) {
            CustomEventManager.getInstance().putParam("viewName", getTitle());
        } else {
            CustomEventManager.getInstance().putParam("viewName", "推荐订阅-书架");
        }
    }


    private ItemDataListener<SubscriptionItemHolder> recommendItemListener = new ItemDataListener<SubscriptionItemHolder>() {

        @Override
        public void onItemBound(SubscriptionItemHolder item) {
            super.onItemBound(item);
            // Each bind hands the presenter to the holder, so a reused holder always has it.
            item.setListener(presenter);
        }
    };


    private ItemDataListener<MoreBookHolder> subItemListener = new ItemDataListener<MoreBookHolder>() {

        @Override
        public void onItemCreated(MoreBookHolder item) {
            super.onItemCreated(item);
            // The referrer is set once when the holder is created, so later changes to
            // currentSource do not reach holders that already exist.
            item.setReferrer(getTitle(), currentSource);
        }
    };


    // 这里是推荐订阅的书
    @Override
    public void onPageDataUpdated(ArrayList<Object> data, boolean isClickBtn) {
        // A button refresh is logged as a pull-to-refresh, and otherwise the previous source is
        // kept.
        setCurrentSource(isClickBtn ? PULL_TO_REFRESH_SOURCE : currentSource);
        adapter.setData(data);
        for (Object object : data) {
            LogUtils.debug(logTag, "showRecommend : o:" + object);
        }
        if (data.size() > 1) {
            String isLogin = LoginUtils.isLoggedIn() ? "登录" : "未登录";
            // Starts at index 1, so the first item is never reported. For example, [X, BookBean A,
            // ad, BookBean B] reports A and B.
            for (int i = 1; i < data.size(); i++) {
                Object object = data.get(i);
                if (object instanceof BookBean) {
                    UmengStatistics.getInstance().recommendBookRefresh(
                            isLogin,
                            ((BookBean) object).bookName,
                            currentSource
                    );
                }
            }
        }
    }


    // 书架页面，订阅书籍的item项
    @Override
    public void showPageData(ArrayList<Object> data) {
        // Sets the source to the tab title, so the view name logged is the title itself.
        setCurrentSource(getTitle());
        for (Object o : data) {
            LogUtils.debug(logTag, "showPage : o:" + o);
        }
        adapter.setData(data);
        // Sets the label from the first row at once, without waiting for a scroll.
        updateTimeText(0);
    }

    @Override
    public void unsubscribe(BookItemBean book) {
        // The source is set before the statistics calls, and the book is then removed only from
        // the local subscription list.
        setCurrentSource(CLEAR_SUBSCRIPTION_SOURCE);
        String bookName = book.bookName;
        UmengStatistics.getInstance().bookSubscriptionClick(getTitle(), bookName, ViewUtils.getString(R.string.book_details_unsubscription));
        UmengStatistics.getInstance().bookSubscriptionClick_cancel(getTitle(), bookName);
        TodaySubscriptionMgr.INSTANCE.remove(book);
    }


    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public String getTitle() {
        return "书架-订阅";
    }
}
