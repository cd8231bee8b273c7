/*
 * Drives the recommendation page: a ListView filled by RecoPresenter inside a PullRecoZoomLayout.
 * createPresenter sets up the views and adapter before the presenter is built. showData inserts an
 * entrances row at index 1, so tryNotifyItem and insertEmptyItem shift presenter positions above 0
 * by one. Scroll callbacks show or hide the parent's title, and gender events go to the parent,
 * which must be a RecommendRootFragment for the casts to hold.
 */
package com.ralrodex.cm.ui.recommend;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.ArraySet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.recommend.RecoPresenter;
import com.ralrodex.cm.business.page.recommend.RecoView;
import com.ralrodex.cm.data.AppStateManager;
import com.ralrodex.cm.ui.recommend.item.RecoBooksView;
import com.ralrodex.cm.ui.recommend.item.RecoItemView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ItemListener;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.ui.adapter.SimpleItemListener;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.ui.fragment.PageStateful;
import com.teltaza.base.utils.CollectionUtils;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.book.ui.store.item.BookItemView;
import com.teltaza.ebk.book.ui.store.item.BooksView;
import com.teltaza.ebk.book.ui.store.item.ModuleItemView;
import com.teltaza.ebk.provider.api.bean.comic.RecoAdsBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoBannerBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoEmptyBannerBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoEmptyBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoFreeBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoGridBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoRankBean;
import com.teltaza.ebk.provider.api.bean.comic.RecoRiseBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 功能描述：推荐列表页面
 */
public class RecommendFragment extends AbsPageFragment implements
        AbsListView.OnScrollListener, RecoView, PageStateful {

    private ListView listView;
    private PullRecoZoomLayout pullLayout;
    /**
     * List-row indexes, already shifted, that have triggered an exposure refresh; a row refreshes
     * at most once until clearExposed.
     */
    private Set<Integer> exposedPositions;
    private RecoPresenter presenter;

    /**
     * Values from the previous onScroll call, used to tell which way the list moved.
     */
    private int lastFirstVisible;
    private int lastScrollOffset;

    private ListAdapter2 adapter;

    @NonNull
    @Override
    protected AbsPagePresenter<? extends ArrayList<Object>> createPresenter(Bundle savedInstanceState) {
        // Views and adapter exist before RecoPresenter is constructed, so its RecoView callbacks
        // find them set.
        inflateView(R.layout.recommend_fragment);
        initListView();
        initPullLayout();
        initAdapter();

        exposedPositions = new ArraySet<>();
        presenter = new RecoPresenter(this);

        UmengStatistics.getInstance().clickRecommendBar("\u542f\u52a8");
        UmengStatistics.getInstance().tabRecommendClick("\u542f\u52a8", AppStateManager.getRecommendSexLabel());

        return presenter;
    }

    @Override
    public void onRefresh() {
        super.onRefresh();

        // New users are reported under a separate pull-down event; both carry the current
        // recommend sex label.
        if (AppStateManager.isNewUser()) {
            UmengStatistics.getInstance().recommendPullDown_newUser(AppStateManager.getRecommendSexLabel());
        } else {
            UmengStatistics.getInstance().recommendPullDown(AppStateManager.getRecommendSexLabel());
        }
    }

    private void initListView() {
        listView = (ListView) findView(R.id.reco_list);
    }

    private void initAdapter() {

        adapter = new AdapterBuilder()
                .setFragment(this)
                .addHolder(RecoGridBean.class, RecoGridHolder.class)
                .addHolder(RecoBannerBean.class, RecoBannerHolder.class)
                .addHolder(RecoFreeBean.class, RecoFreeHolder.class)
                .addHolder(RecoRiseBean.class, RecoRiseHolder.class)
                .addHolder(RecoAdsBean.class, RecoAdsHolder.class)
                .addHolder(RecoEmptyBean.class, RecoEmptyHolder.class)
                .addHolder(RecoEmptyBannerBean.class, RecoEmptyBannerHolder.class)
                .addHolder(RecoRankBean.class, RecoRankHolder.class)
                .addHolder(EntrancesView.class)
                .addItemView(ModuleItemView.class)
                .addItemView(BookItemView.class, bookItemBinder)
                .addItemView(BooksView.class, bookListBinder)
                .addItemView(RecoItemView.class)
                .addItemView(RecoBooksView.class)
                .build(getActivity());

        listView.setOnScrollListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Field initializers run at construction, so both binders exist before initAdapter passes them
     * on; each sets the recommend title as the page name of newly created item views.
     */
    private ItemListener<BookItemView> bookItemBinder = new SimpleItemListener() {
        @Override
        public void onCreate(Object t) {
            super.onCreate((BookItemView) t);
            ((BookItemView) t).setMPageName(getRecommendTitle());
        }
    };

    private ItemListener<BooksView> bookListBinder = new SimpleItemListener() {
        @Override
        public void onCreate(Object t) {
            super.onCreate((BooksView) t);
            ((BooksView) t).setPageName(getRecommendTitle());
        }
    };

    private void initPullLayout() {
        pullLayout = (PullRecoZoomLayout) findView(cn.jzvd.R.id.pull_layout);
    }

    /**
     * 曝光数据
     *
     * @param pos 位置 position
     */
    public void tryNotifyItem(int pos) {
        if (!isVisibleToUser()) {
            return;
        }

        if (listView == null) {
            return;
        }

        // Position 0 stays 0; position 3 becomes list row 4, skipping the entrances row.
        if (pos > 0) {
            // 加上插入的条目
            pos += 1;
        }

        int start = listView.getFirstVisiblePosition();
        int end = listView.getLastVisiblePosition();
        // An off-screen row is skipped without being recorded, so a later call can still expose
        // it.
        if (pos < start || pos > end) {
            return;
        }

        if (exposedPositions.contains(pos)) {
            return;
        }

        LogUtils.debug(logTag, "tryNotifyItem : " + pos);

        // 触发曝光
        exposedPositions.add(pos);
        refreshAdapter();
    }

    private void refreshAdapter() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public synchronized void insertEmptyItem(int pos) {

        // Same shift as tryNotifyItem, so the empty bean replaces the row the presenter means.
        if (pos > 0) {
            // 加上插入的条目
            pos += 1;
        }

        if (adapter != null) {
            CollectionUtils.safeSet((List<Object>) adapter.getDataList(), pos, new RecoEmptyBean());
        }
    }

    @Override
    public void showData(List<Object> beans) {
        // Marking rows 0 and 1 up front makes tryNotifyItem(0) return early.
        if (adapter != null) {
            // 将第一个和第二个曝光
            exposedPositions.add(0);
            // In list space, row 1 is the entrances row inserted below.
            exposedPositions.add(1);

            // The copy leaves the caller's list untouched. add(1, ...) needs at least one bean, or
            // it throws IndexOutOfBoundsException.
            List<Object> list = new ArrayList<>(beans);

            list.add(1, new EntrancesData());

            adapter.setData(list);

            listView.setSelection(0);
        }
    }

    @Override
    public void setHeaderHeight(int height) {
        if (pullLayout != null) {
            // This becomes the pull layout's stretch base height.
            pullLayout.setBeginHeight(height);
        }
    }

    @Override
    public void setTopPadding(int height) {
        listView.setPadding(listView.getPaddingLeft(), height, listView.getPaddingRight(), listView.getPaddingBottom());
    }

    @Override
    public void setBottomPadding(int height) {
        listView.setPadding(listView.getPaddingLeft(), listView.getPaddingTop(), listView.getPaddingRight(), height);
    }

    /**
     * After clearing, row 0 and every other row can trigger exposure again until showData marks
     * rows 0 and 1.
     */
    public void clearExposed() {
        if (exposedPositions != null) {
            exposedPositions.clear();
        }
    }

    /**
     * getParentFragment() must be a RecommendRootFragment here and in the two methods below, or
     * the cast throws ClassCastException.
     */
    @Override
    public void setGenderView(boolean male) {
        ((RecommendRootFragment) getParentFragment()).dispatchVisibleHint(male);
    }

    @Override
    public void onGenderSwitched(boolean male) {
        ((RecommendRootFragment) getParentFragment()).hideGenderChange(male);
    }

    @Override
    public void showGenderSelect() {
        ((RecommendRootFragment) getParentFragment()).showRecommendGuide(presenter);
    }

    public String getRecommendTitle() {
        return AppStateManager.getRecommendTitle();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isListAtTopEdge()) {
            RecommendRootFragment parent = (RecommendRootFragment) getParentFragment();
            parent.showTitle();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstItem, int visibleItemCount, int totalItemCount) {

        // While hidden, the last-seen values are not updated, so the first comparison afterwards
        // uses older values.
        if (!isVisibleToUser()) {
            return;
        }

        // Later checks override earlier ones: offset 0 shows the title even if the first check hid
        // it, and a change of first row wins over both, such as 2 to 3 hiding and 3 to 2 showing.
        int compScrollDis = ViewUtils.getListScrollY(view);

        RecommendRootFragment parent = (RecommendRootFragment) getParentFragment();

        if (compScrollDis > lastScrollOffset
                && isHeaderMostlyVisible()) {
            parent.hideTitle();
        }

        if (compScrollDis == 0) {
            parent.showTitle();
        }

        if (firstItem > lastFirstVisible) {
            parent.hideTitle();
        }

        if (firstItem < lastFirstVisible) {
            parent.showTitle();
        }

        lastFirstVisible = firstItem;
        lastScrollOffset = compScrollDis;
    }

    public void onRefreshEnd() {
        presenter.switchGender();
    }

    @Override
    public boolean isReady() {
        // True with any child laid out and row 0 first visible, however far that row is scrolled.
        View childAt = listView.getChildAt(0);
        if (childAt == null) {
            return false;
        }

        return listView.getFirstVisiblePosition() == 0;
    }

    private boolean isHeaderMostlyVisible() {

        View childAt = listView.getChildAt(0);

        if (childAt == null) {
            return false;
        }

        // A 400px row with top -150 shows 250px, more than half, so it counts; at top -250 only
        // 150px shows and it does not.
        int visibility = childAt.getHeight() - Math.abs(childAt.getTop());

        return (listView.getFirstVisiblePosition() == 0
                && visibility > (childAt.getHeight() >> 1));
    }

    private boolean isListAtTopEdge() {
        boolean ready = isReady();
        View childAt = listView.getChildAt(0);
        if (!ready) {
            return false;
        }

        // For a 300px row the bound is -100, so top -90 counts and -120 does not; childAt is read
        // only after isReady has confirmed it exists.
        return childAt.getTop() <= 0 && childAt.getTop() >= -childAt.getHeight() / 3;
    }
}
