package com.teltaza.base.widgets.refreshview;

import android.view.ViewGroup;

/**
 * Makes the refresh header and the load-more footer of a {@link PullToRefreshLayout} built in code.
 */
public interface RefreshLayoutBuilder extends PullHeaderBuilder {

    /**
     * @return the footer, holding a TextView {@code loadstate_tv} for the load-more state
     */
    ViewGroup buildFooter(ViewGroup parent);
}
