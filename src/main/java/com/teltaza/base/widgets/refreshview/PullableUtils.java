package com.teltaza.base.widgets.refreshview;

import android.support.v7.widget.RecyclerView;

/**
 * Edge checks for a RecyclerView inside a pull-to-refresh layout.
 */
public class PullableUtils {

    /**
     * True when the list cannot scroll further up: its first item is fully shown, or it is empty.
     */
    public static boolean isAtTop(RecyclerView view) {
        return !view.canScrollVertically(-1);
    }

    public static boolean canPullDown(RecyclerView view) {
        return isAtTop(view);
    }

    /**
     * True when the list cannot scroll further down.
     */
    public static boolean canPullUp(RecyclerView view) {
        return !view.canScrollVertically(1);
    }
}
