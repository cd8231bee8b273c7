package com.ralrodex.cm.ui.selfie;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralrodex.cm.ui.base.tab.adapter.TabFragmentPagerAdapter;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;

import java.util.ArrayList;

/**
 * Builds one SceneFusionFragment tab per scene category, titled with the category names, and every
 * tab gets the same scene. Each fragment returned by instantiateItem is recorded by position, so
 * getCachedFragment can reach the live fragment for a tab.
 */
class SceneFusionPagerAdapter extends TabFragmentPagerAdapter {
    private final ComicSceneBean scene;
    private final ArrayList<SceneCategoryBean> categories;
    private SparseArray<Fragment> fragments = new SparseArray<>();

    public SceneFusionPagerAdapter(ComicSceneBean scene, FragmentManager fm,
                                   ArrayList<SceneCategoryBean> categories,
                                   Class<SceneFusionFragment>[] tabFragments) {
        // toNames is static because it runs inside the super call, before this object's fields are
        // set. An empty list gives an empty title array.
        super(fm, tabFragments, toNames(categories));
        this.categories = categories;
        this.scene = scene;
    }

    private static String[] toNames(ArrayList<SceneCategoryBean> categories) {
        String[] arr = new String[categories.size()];
        for (int i = 0; i < categories.size(); i++)
            arr[i] = categories.get(i).name;
        return arr;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SceneFusionFragment fragment = (SceneFusionFragment) super.instantiateItem(container, position);
        // Recording here rather than in getItem captures whatever instance super returns, not only
        // ones built by getItem. Entries are never removed.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Each fragment receives its category, its tab index and the shared scene.
        return SceneFusionFragment.newInstance(categories.get(position), position, scene);
    }

    public Fragment getCachedFragment(int position) {
        // Returns null for a position that has not been instantiated yet.
        return fragments.get(position);
    }
}
