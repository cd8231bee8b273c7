/*
 * Supplies a tab pager with one scene page per category. Tab titles come from each category's
 * name, and the page at a position is built from the category at that same index, so the list and
 * the title array must stay aligned. Each fragment the pager instantiates is recorded by position
 * so callers can reach the live page through getFragment.
 */
package com.ralrodex.cm.ui.selfie;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralrodex.cm.ui.base.tab.adapter.TabFragmentPagerAdapter;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;

import java.util.ArrayList;

/**
 * Pager adapter for scene categories; keeps the instantiated fragments by position.
 */
class SceneCategoryPagerAdapter extends TabFragmentPagerAdapter {

    private final ArrayList<SceneCategoryBean> categories;
    /**
     * Filled only in instantiateItem, so it holds only pages the pager has actually attached; an
     * entry is replaced when its position is instantiated again.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public SceneCategoryPagerAdapter(FragmentManager fm, ArrayList<SceneCategoryBean> categories, Class<ScenePageFragment>[] fragmentClasses) {
        super(fm, fragmentClasses, extractTitles(categories));
        this.categories = categories;
    }

    /**
     * The titles array has the list's size and order, so title i labels the page built from
     * category i; an empty list gives no tabs.
     */
    private static String[] extractTitles(ArrayList<SceneCategoryBean> categories) {
        String[] titles = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            titles[i] = categories.get(i).name;
        }
        return titles;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Recording what the superclass returns, not what getItem builds, keeps the map pointing
        // at the fragment actually shown for this position.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Passing the position along lets each page know its own index alongside its category.
        return ScenePageFragment.newInstance(categories.get(position), position);
    }

    /**
     * Returns null for a position the pager has not instantiated yet.
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

}
