package com.ralrodex.cm.ui.base.tab;

import android.support.v4.app.FragmentManager;

import com.teltaza.base.widgets.AbsFragmentPagerAdapter;

/**
 * The tab screens' name for the framework's fixed-count fragment pager, which remembers the page on
 * screen. Subclasses make each page in getItem.
 */
public abstract class TabPagerAdapter extends AbsFragmentPagerAdapter {

    public TabPagerAdapter(FragmentManager fm, int count) {
        super(fm, count);
    }
}
