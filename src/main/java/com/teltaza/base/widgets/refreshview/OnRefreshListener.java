package com.teltaza.base.widgets.refreshview;

/**
 * The listener of a {@link PullToRefreshLayout}'s refreshes and load-mores, as a layout built in
 * code takes it.
 */
public interface OnRefreshListener extends PullToRefreshLayout.OnRefreshListener {
}
