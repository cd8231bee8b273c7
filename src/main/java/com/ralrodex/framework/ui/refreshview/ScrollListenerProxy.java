/*
 * The proxy lets several listeners share the one scroll listener slot that a list view provides.
 */
package com.ralrodex.framework.ui.refreshview;

import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

/**
 * One scroll listener that passes every event on to all the listeners added to it, in order.
 */
class ScrollListenerProxy implements AbsListView.OnScrollListener {
    private final List<AbsListView.OnScrollListener> listeners = new ArrayList<>();

    void addListener(AbsListView.OnScrollListener listener) {
        // Null listeners are ignored; adding the same listener twice makes it receive each event
        // twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        for (AbsListView.OnScrollListener l : listeners) {
            l.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        for (AbsListView.OnScrollListener l : listeners) {
            l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
