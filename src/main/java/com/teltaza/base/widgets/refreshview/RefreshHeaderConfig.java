package com.teltaza.base.widgets.refreshview;

/**
 * How a {@link PullToRefreshLayout} built in code with its own header refreshes.
 */
public interface RefreshHeaderConfig {

    /**
     * @return pull, in pixels, past which a release refreshes
     */
    int getRefreshHeight();
}
