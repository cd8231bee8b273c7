package com.ralrodex.cm.ui.base.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * A fragment pager adapter with a fixed page count that remembers the page on screen.
 * Subclasses make each page in getItem.
 */
public abstract class TabPagerAdapter extends FragmentPagerAdapter {

    private final int count;
    private Fragment currentFragment;

    public TabPagerAdapter(FragmentManager fm, int count) {
        super(fm);
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    /**
     * The page on screen; null until the pager has shown one.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
