package com.teltaza.base.widgets.refreshview;

/**
 * A content view that a {@link PullToRefreshLayout} can pull: it tells the layout when it sits at
 * its top (pull down to refresh) or at its bottom (pull up to load more).
 */
public interface PullableView {

    boolean canPullDown();

    boolean canPullUp();

    /**
     * Gives the view its layout, so it can start a load-more by itself (for example when scrolled
     * near its end).
     */
    void setPullToRefreshLayout(PullToRefreshLayout layout);
}
