/*
 * A tab pager adapter that builds each page by reflection from the class at its position. The
 * number of classes is passed to the base as the page count.
 */
package com.ralrodex.cm.ui.base.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * One page per fragment class, each made with the class's no-argument constructor.
 */
public class FragmentTabAdapter extends TabPagerAdapter {

    private final Class[] fragmentClasses;

    public FragmentTabAdapter(FragmentManager fm, Class[] fragmentClasses) {
        super(fm, fragmentClasses.length);
        this.fragmentClasses = fragmentClasses;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Each class needs an accessible no-argument constructor; a failure becomes an
            // IllegalStateException that names the class.
            return (Fragment) fragmentClasses[position].newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("Cannot make page " + fragmentClasses[position], e);
        }
    }
}
