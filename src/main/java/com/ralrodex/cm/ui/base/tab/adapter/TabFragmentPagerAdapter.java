/*
 * Supplies a fixed number of fragment pages to a ViewPager, made on demand from an array whose
 * entries are either router path strings or fragment classes. getCount returns the array length
 * taken at construction, getPageTitle reads the optional titles array by position, and
 * getItemPosition decides whether notifyDataSetChanged removes and re-adds the pages the pager
 * holds.
 */
package com.ralrodex.cm.ui.base.tab.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Pages given as fragment classes or as router paths (a String such as "/book/store"), with
 * optional titles.
 */
public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Set once from pages.length; a subclass that replaces mFragmentClasses must update this as
     * well.
     */
    protected int mCount;
    protected Object[] mFragmentClasses;
    protected String[] mTitles;
    private boolean refreshable;

    public TabFragmentPagerAdapter(FragmentManager fm, Object[] pages) {
        super(fm);
        mFragmentClasses = pages;
        mCount = pages.length;
    }

    public TabFragmentPagerAdapter(FragmentManager fm, Class[] fragmentClasses, String[] titles) {
        this(fm, fragmentClasses);
        mTitles = titles;
    }

    /**
     * When set, notifyDataSetChanged makes the pager ask for every page again, so pages follow
     * changed data.
     */
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    @Override
    public Fragment getItem(int position) {
        Object page = mFragmentClasses[position];
        // Strings are built by the router and its navigation() result is cast to Fragment; any
        // other entry is cast to Class and made through its no-argument constructor, with
        // reflective failures rethrown as IllegalStateException.
        if (page instanceof String) {
            return (Fragment) ARouter.getInstance().build((String) page).navigation();
        }
        try {
            return (Fragment) ((Class) page).newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot make page " + page, e);
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No length check, so a titles array, when given, needs at least one entry per page.
        return mTitles == null ? null : mTitles[position];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every held page as moved, so the pager removes and re-adds each one;
        // otherwise the base answer keeps them in place.
        return refreshable ? PagerAdapter.POSITION_NONE : super.getItemPosition(object);
    }
}
