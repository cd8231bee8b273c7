package com.teltaza.base.widgets.refreshview;

import android.view.ViewGroup;

/**
 * Makes the refresh header of a {@link PullToRefreshLayout} built in code.
 */
public interface PullHeaderBuilder {

    /**
     * @return the header, holding a TextView {@code state_tv} for the refresh state
     */
    ViewGroup buildHeader(ViewGroup parent);
}
