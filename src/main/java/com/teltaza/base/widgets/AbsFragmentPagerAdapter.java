package com.teltaza.base.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

/**
 * Pager adapter with a fixed number of fragment pages; subclasses make each page in getItem.
 */
public abstract class AbsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final int count;
    private Fragment currentFragment;

    public AbsFragmentPagerAdapter(FragmentManager fm, int count) {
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
     * The page shown now, or null before the pager has shown one.
     */
    public Fragment getCurrentFragment() {
        return currentFragment;
    }
}
