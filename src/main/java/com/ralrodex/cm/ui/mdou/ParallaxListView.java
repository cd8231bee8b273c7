/*
 * A ListView whose first row is a FrameLayout header holding an optional zoom view beneath an
 * optional fixed header view, and which registers itself as its own scroll listener. On each
 * scroll it shifts the header content against the list's movement for a parallax effect, asks the
 * attached PullToRefreshLayout to load more when the last rows come near, and then forwards the
 * event to the listener the caller set. Setting either view rebuilds the container through
 * updateHeader. headerHeight, taken from an explicit size or a measured height, bounds the
 * parallax offset.
 */
package com.ralrodex.cm.ui.mdou;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.framework.ui.refreshview.Pullable;
import com.ralrodex.framework.ui.refreshview.ListViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

/**
 * 列表视图
 */
public class ParallaxListView extends ListView implements AbsListView.OnScrollListener,
        Pullable {
    protected View zoomView;//可缩放的view
    protected View headerView;//头部view，不可缩放

    /**
     * The single header row added to the list; updateHeader rebuilds it in place rather than
     * replacing it.
     */
    private FrameLayout headerContainer;
    /**
     * Pixel height that onScroll compares against the container's bottom edge. It stays 0 until a
     * size is set or measured, and while it is 0 no parallax offset is applied.
     */
    private int headerHeight;
    private int totalItemCount;
    private boolean parallax = true;//是否启动视差
    private PullToRefreshLayout pullToRefreshLayout;

    public ParallaxListView(Context context) {
        super(context);
        initView(context);
    }

    public ParallaxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ParallaxListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setSelector(R.color.transparent);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        headerContainer = new FrameLayout(getContext());
        // Both views are still unset while the constructor runs, so the container is normally
        // added empty and filled later by setZoomView or setHeaderView.
        if (zoomView != null) {
            headerContainer.addView(zoomView);
        }
        if (headerView != null) {
            headerContainer.addView(headerView);
        }
        addHeaderView(headerContainer);
        // Registers on the superclass directly because the overridden setOnScrollListener only
        // stores the caller's listener. The list's own handler therefore stays in place and
        // forwards each event.
        super.setOnScrollListener(this);
    }

    /**
     * 设置不动的头部view
     */
    public void setHeaderView(View headerView) {
        // A null argument is ignored, so neither setter can remove a view once it is set.
        if (headerView != null) {
            this.headerView = headerView;
            updateHeader();
        }
    }

    /**
     * 设置缩放（拉伸）的头部view
     */
    public void setZoomView(View zoomView) {
        if (zoomView != null) {
            this.zoomView = zoomView;
            updateHeader();
        }
    }

    /**
     * 获取缩放View
     */
    public View getZoomView() {
        return zoomView;
    }

    /**
     * 设置是否启用视差效果
     */
    public void setParallax(boolean parallax) {
        this.parallax = parallax;
    }


    /**
     * 是否启用视差效果
     */
    public boolean isParallax() {
        return parallax;
    }

    /**
     * 获取头部容器
     */
    public View getHeaderContainer() {
        return headerContainer;
    }

    /**
     * 更新头部缩放和不缩放的view
     */
    private void updateHeader() {
        if (headerContainer != null) {
            // The container is detached and emptied before its children are added again, since a
            // view that already has a parent cannot be added a second time. The zoom view goes in
            // first, so the fixed header is drawn above it.
            removeHeaderView(headerContainer);
            headerContainer.removeAllViews();
            if (zoomView != null) {
                headerContainer.addView(zoomView);
            }
            if (headerView != null) {
                headerContainer.addView(headerView);
            }
            // The measured height stays 0 until a layout pass has run, so a 0 keeps the height
            // set before. setHeaderViewSize and setHeaderLayoutParams overwrite headerHeight
            // with an explicit value.
            if (headerContainer.getMeasuredHeight() > 0) {
                headerHeight = headerContainer.getMeasuredHeight();
            }
            addHeaderView(headerContainer);
        }
    }

    /**
     * 设置头部空间的大小
     */
    public void setHeaderViewSize(int width, int height) {
        if (headerContainer != null) {
            ViewGroup.LayoutParams params;
            params = headerContainer.getLayoutParams();
            if (params == null) {
                // The container sits in a ListView, so any new params must be
                // AbsListView.LayoutParams.
                params = new AbsListView.LayoutParams(width, height);
            }
            params.width = width;
            params.height = height;
            headerContainer.setLayoutParams(params);
            headerHeight = height;
        }
    }

    /**
     * 设置头部容器的布局参数
     */
    public void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        if (headerContainer != null) {
            headerContainer.setLayoutParams(params);
            // A negative height such as WRAP_CONTENT makes the range test in onScroll fail, so the
            // header then stays at scroll 0.
            headerHeight = params.height;
        }
    }

    private AbsListView.OnScrollListener scrollListener;

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Keeps the caller's listener for forwarding, instead of replacing this list as the
        // registered listener.
        this.scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // pass through handler
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int
            totalItemCount) {

        // 头部容器随滚动产生视差偏移
        if (zoomView != null) {
            // Pixels of the header scrolled above the list's top. With headerHeight 300 and the
            // container's bottom at 200 this is 100. Scrolling the content to -100 draws it 100 px
            // lower, so it lags behind the list.
            float newScale = headerHeight - headerContainer.getBottom();
            if (isParallax()) {
                if (newScale > 0 && newScale < headerHeight) {
                    headerContainer.scrollTo(0, -(int) newScale);
                } else {
                    // The content returns to 0 when the header is fully shown, when headerHeight
                    // is 0 or less, or when the offset reaches headerHeight. The getScrollY check
                    // skips a needless scroll call.
                    if (headerContainer.getScrollY() != 0) {
                        headerContainer.scrollTo(0, 0);
                    }
                }
            }
        }

        this.totalItemCount = totalItemCount;

        // 接近底部时提前触发加载更多, as PullableListView does
        if (pullToRefreshLayout != null && firstVisibleItem > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - 4) {
            // firstVisibleItem > 0 keeps this off while the header row is at the top. With 20
            // rows, the first visible at 10 and 6 visible, 16 >= 16 triggers it, and it is called
            // again on each later scroll callback that meets the test.
            pullToRefreshLayout.loadMore();
        }

        // pass through handler
        if (scrollListener != null) {
            scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /**
     * The layout this list is in; a list scrolled near its end loads more through it.
     */
    @Override
    public void setPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    @Override
    public boolean canPullDown() {
        // Both pull tests are delegated to ListViewUtils with this list.
        return ListViewUtils.canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return ListViewUtils.canPullUp(this);
    }

}
