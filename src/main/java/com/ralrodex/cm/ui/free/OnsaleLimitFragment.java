/*
 * Serves as the LimitFreeView for LimitOnsalePresenter: a pull-to-refresh list of books under a
 * countdown header, built from the same free_limit_layout and row renderers as FreeLimitFragment.
 * Views and the adapter are built in createPresenter before the presenter exists, and the
 * presenter then fills the page through showEndTime and showList or switches it to the empty,
 * error or loading state. Tapping a BookBean row opens its details with this page's title, and the
 * header is hidden in each state without a list.
 */
package com.ralrodex.cm.ui.free;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.limit.LimitOnsalePresenter;
import com.ralrodex.cm.business.page.limit.LimitFreeView;
import com.ralrodex.cm.ui.mine.MineManager;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.utils.TimeUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.free.NextLimitBean;

import java.util.ArrayList;

public class OnsaleLimitFragment extends AbsPageFragment implements LimitFreeView {

    private LimitOnsalePresenter mPresenter;
    private PullableRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private MultiTypeAdapter mAdapter;
    private RelativeLayout mHeadView;
    private TimeLimitHeader mTimeLimitHeader;
    /**
     * Starts true and is cleared on the first hide, so the scoreCount reset below runs once per
     * fragment instance.
     */
    private boolean mFirstShow = true;

    @Override
    @NonNull
    protected AbsPagePresenter createPresenter(final Bundle savedInstanceState) {
        // The layout and views exist before LimitOnsalePresenter gets this fragment, so its
        // callbacks can use mHeadView and mAdapter straight away.
        inflateView(R.layout.free_limit_layout);
        initViews();
        mPresenter = new LimitOnsalePresenter(this);
        return mPresenter;
    }

    private void initViews() {
        mHeadView = (RelativeLayout) findView(R.id.msg_head_view);
        mTimeLimitHeader = new TimeLimitHeader(getActivity(), mHeadView);
        mRecyclerView = (PullableRecyclerView) findView(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A BookBean item renders as RecommendBookHolder and a NextLimitBean item renders as
     * NextLimitHolder; the adapter picks the renderer from the item's class.
     */
    private MultiTypeAdapter createAdapter() {
        return new AdapterBuilder()
                .addType(BookBean.class, RecommendBookHolder.class)
                .addType(NextLimitBean.class, NextLimitHolder.class)
                .setControllerFactory(this::createController)
                .buildRecyclerAdapter(getActivity());
    }

    /**
     * Only RecommendBookHolder gets a click controller; other renderers receive null and rely on
     * their own click handling.
     */
    private ListDataController createController(ItemRenderer holder) {
        if (holder instanceof RecommendBookHolder) {
            return new ListDataController(holder) {
                // getData() is cast to BookBean, which holds because only RecommendBookHolder,
                // typed on BookBean, reaches this branch.
                @Override
                public void onItemClick() {
                    BookBean book = (BookBean) getData();
                    ActivityNavigator.openBookDetails(OnsaleLimitFragment.this.getActivity(), book.getBookId(),
                            book.bookName, OnsaleLimitFragment.this.getTitle());
                }
            }.setNeedsUpdate(true);
        }
        return null;
    }

    @Override
    public String getTitle() {
        return "限时折扣";
    }

    @Override
    protected void setRefreshLayout(PullToRefreshLayout ptrLayout) {
        super.setRefreshLayout(ptrLayout);
        // Pull-up is disabled, so the list offers pull-down refresh only.
        ptrLayout.setCanPullUp(false);
    }

    @Override
    protected void onVisibleToUserChanged(boolean isVisible) {
        super.onVisibleToUserChanged(isVisible);
        // Clears MineManager.scoreCount the first time the page is hidden; later hides skip this
        // because mFirstShow is now false.
        if (!isVisible && mFirstShow) {
            MineManager.scoreCount = 0;
            mFirstShow = false;
        }
        // Rebinding on every show or hide lets rows redraw state, such as a subscription, changed
        // while the page was hidden; mAdapter is null if this runs before createPresenter.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showEndTime(long remainTimeMillis) {
        mHeadView.setVisibility(View.VISIBLE);
        // A null result hides the header; otherwise the days-and-hours array goes to
        // TimeLimitHeader.showTime.
        int[] time = TimeUtils.splitRemain(remainTimeMillis);
        if (time == null) {
            mHeadView.setVisibility(View.GONE);
        } else {
            mHeadView.setVisibility(View.VISIBLE);
            mTimeLimitHeader.showTime(time);
        }
    }

    @Override
    public void showList(ArrayList<?> data) {
        // Passes the presenter's mixed list of BookBean and NextLimitBean items straight to the
        // adapter.
        mAdapter.setData(data);
    }

    @Override
    public void showEmpty() {
        // Hiding the header before each base state keeps the countdown from showing over the
        // empty, error or loading view.
        mHeadView.setVisibility(View.GONE);
        super.showEmpty();
    }

    @Override
    public void showError() {
        mHeadView.setVisibility(View.GONE);
        super.showError();
    }

    @Override
    public void showLoading() {
        mHeadView.setVisibility(View.GONE);
        super.showLoading();
    }
}
