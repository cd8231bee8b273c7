package com.teltaza.base.widgets.refreshview;

/**
 * The listener of a {@link PullToRefreshLayout}'s refreshes and load-mores, as a layout built in
 * code around a pullable view takes it.
 */
public interface PullListener extends PullToRefreshLayout.OnRefreshListener {
}
