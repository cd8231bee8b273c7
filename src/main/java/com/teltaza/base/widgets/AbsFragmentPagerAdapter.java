package com.teltaza.base.widgets;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * Pager adapter with a fixed number of fragment pages; subclasses make each page in getItem.
 */
public abstract class AbsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final int count;

    public AbsFragmentPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }
}
