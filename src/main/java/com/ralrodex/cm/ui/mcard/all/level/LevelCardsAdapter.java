/*
 * Pager adapter that supplies one SingleLevelCardListFragment per card level, indexed by position
 * in the levels list. It hands each instantiated fragment the level for its position and keeps a
 * position-indexed cache of those fragments. update swaps in new levels, classes and titles and
 * clears that cache.
 */
package com.ralrodex.cm.ui.mcard.all.level;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralrodex.cm.ui.base.tab.adapter.TabFragmentPagerAdapter;
import com.ralrodex.cm.ui.selfie.ScenePageFragment;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CardLevelBean;

import java.util.ArrayList;

class LevelCardsAdapter extends TabFragmentPagerAdapter {

    private ArrayList<CardLevelBean> levels;

    /**
     * Filled by instantiateItem and emptied by update, so getCachedFragment returns null for a
     * position until that page is instantiated again.
     */
    private SparseArray<SingleLevelCardListFragment> fragments = new SparseArray<>();

    public LevelCardsAdapter(FragmentManager fm, ArrayList<CardLevelBean> levels, Class<ScenePageFragment>[] cs, String[] titles) {
        super(fm, cs, titles);
        setRefreshable(true);

        this.levels = levels;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SingleLevelCardListFragment item = (SingleLevelCardListFragment) super.instantiateItem
                (container, position);
        // A reused fragment may still hold an older level, so the level for this position is
        // pushed in every time; setLevel ignores an equal level.
        item.setLevel(levels.get(position));
        fragments.put(position, item);
        return item;
    }

    @Override
    public Fragment getItem(int position) {
        return SingleLevelCardListFragment.newInstance(levels.get(position), position);
    }

    public Fragment getCachedFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the level object's hashCode, so a page's identity follows its level
        // rather than its position.
        return levels.get(position).hashCode();
    }

    public void update(ArrayList<CardLevelBean> levels, Class<ScenePageFragment>[] cs, String[]
            titles) {
        // The page count now follows the size of the new levels list.
        mCount = levels.size();
        fragments.clear();
        this.levels = levels;
        this.mFragmentClasses = cs;
        this.mTitles = titles;
    }

}
