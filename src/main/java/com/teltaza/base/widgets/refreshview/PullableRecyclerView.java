package com.teltaza.base.widgets.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that can be pulled down at its top and up at its bottom, and asks its layout to
 * load more once the last item comes into view.
 */
public class PullableRecyclerView extends RecyclerView implements PullableView {
    private PullToRefreshLayout pullToRefreshLayout;
    private boolean canPullDownWhenEmpty = true;

    public PullableRecyclerView(Context context) {
        super(context);
        init();
    }

    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (pullToRefreshLayout != null && dy > 0 && !canScrollVertically(1)) {
                    pullToRefreshLayout.loadMore();
                }
            }
        });
    }

    /**
     * @param canPullDownWhenEmpty false keeps an empty list from being pulled down
     */
    public void setCanPullDownWhenEmpty(boolean canPullDownWhenEmpty) {
        this.canPullDownWhenEmpty = canPullDownWhenEmpty;
    }

    @Override
    public boolean canPullDown() {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return canPullDownWhenEmpty;
        }
        return PullableUtils.isAtTop(this);
    }

    @Override
    public boolean canPullUp() {
        Adapter adapter = getAdapter();
        return adapter != null && adapter.getItemCount() > 0 && PullableUtils.canPullUp(this);
    }

    @Override
    public void setPullToRefreshLayout(PullToRefreshLayout layout) {
        this.pullToRefreshLayout = layout;
    }
}
