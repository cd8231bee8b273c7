/*
 * ListView for a pull-to-refresh container that both answers canPullDown and canPullUp through
 * ListViewUtils and asks the attached PullToRefreshLayout to load more before the user reaches the
 * end. Scroll listeners are routed through one ScrollListenerProxy, and the view's own near-bottom
 * listener is registered during setup.
 */
package com.ralrodex.framework.ui.refreshview;

import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ralrodex.cm.R;

public class PullableListView extends ListView implements Pullable {
    private static final String TAG = "PullableListView";
    private PullToRefreshLayout pullToRefreshLayout;
    private ScrollListenerProxy scrollProxy;

    public PullableListView(Context context) {
        super(context);
        init();
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSelector(R.color.transparent);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // Goes through the overridden setOnScrollListener, so this listener is added to the proxy
        // first and listeners set later by callers sit alongside it.
        setOnScrollListener(scrollListener);
    }

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Nothing happens until a layout is attached and the first visible item is past
            // position 0. With 20 items, first visible 10 and 7 visible, 17 >= 16 triggers
            // loadMore, four items before the end.
            if (pullToRefreshLayout != null && firstVisibleItem > 0) {
                // 接近底部时提前触发加载更多
                if (firstVisibleItem + visibleItemCount >= totalItemCount - 4) {
                    pullToRefreshLayout.loadMore();
                }
            }
        }
    };

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (scrollProxy == null) {
            scrollProxy = new ScrollListenerProxy();
            super.setOnScrollListener(scrollProxy);
        }
        scrollProxy.addListener(l);
    }

    @Override
    public boolean canPullDown() {
        return ListViewUtils.canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return ListViewUtils.canPullUp(this);
    }

    @Override
    public void setPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {
        // Until this is called with a layout, the scroll listener never triggers loadMore.
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

}
