/*
 * Lets callers reach the fragment behind a page: instantiateItem stores whatever the base tab
 * adapter returns, keyed by its position.
 */
package com.ralrodex.cm.ui.recommend;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralrodex.cm.ui.base.tab.adapter.TabFragmentPagerAdapter;

/**
 * 缓存已实例化Fragment的适配器，可按位置取回Fragment
 */
public class RecommendFragmentPagerAdapter extends TabFragmentPagerAdapter {

    private SparseArray<Fragment> fragments = new SparseArray<>();

    public RecommendFragmentPagerAdapter(FragmentManager fm, Object[] sparseArray) {
        super(fm, sparseArray);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // put replaces any earlier entry, so each position holds its latest instance; entries are
        // never removed.
        fragments.put(position, fragment);
        return fragment;
    }

    public Fragment getFragment(int position) {
        // Returns null for a position that has not been instantiated yet.
        return fragments.get(position);
    }

}
