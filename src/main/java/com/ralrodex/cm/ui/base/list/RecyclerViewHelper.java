package com.ralrodex.cm.ui.base.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Common settings of a paging list (one item a screen, snapped into place).
 */
public class RecyclerViewHelper {

    /**
     * Keeps cacheSize item views either side of the shown one ready without binding them again,
     * and drops the over-scroll glow at the list's ends.
     */
    public static void setup(RecyclerView recyclerView, int cacheSize) {
        recyclerView.setItemViewCacheSize(cacheSize);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
