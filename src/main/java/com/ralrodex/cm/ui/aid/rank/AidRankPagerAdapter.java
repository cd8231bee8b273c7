/*
 * Supplies pager fragments by reflection, using either one fragment class for every position or a
 * separate class per position from a list. Each new fragment gets its Bundle from the ArgsProvider
 * for that position. instantiateItem records each fragment by position in a SparseArray so that
 * getCachedFragment can return it later.
 */
package com.ralrodex.cm.ui.aid.rank;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.ralrodex.cm.ui.base.tab.TabPagerAdapter;

import java.util.ArrayList;

public class AidRankPagerAdapter extends TabPagerAdapter {

    private Class<? extends Fragment> fragmentClass;
    private ArrayList<Class<? extends Fragment>> fragmentClasses;
    private final ArgsProvider argsProvider;

    private SparseArray<Fragment> fragmentCache = new SparseArray<>();

    public AidRankPagerAdapter(FragmentManager fm, Class<? extends Fragment> fragmentClass, int pageCount, ArgsProvider argsProvider) {
        super(fm, pageCount);
        // With this constructor fragmentClasses stays null, and getItem uses fragmentClass for
        // every position.
        this.fragmentClass = fragmentClass;
        this.argsProvider = argsProvider;
    }

    public AidRankPagerAdapter(FragmentManager fm, ArrayList<Class<? extends Fragment>> fragmentClasses, ArgsProvider argsProvider) {
        super(fm, fragmentClasses.size());
        this.fragmentClasses = fragmentClasses;
        this.argsProvider = argsProvider;
    }


    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs an accessible no-argument constructor. If instantiation fails, the
            // stack trace is printed and null is returned.
            Fragment fragment = (fragmentClass == null)? fragmentClasses.get(position).newInstance() : fragmentClass.newInstance();
            if (argsProvider != null) {
                fragment.setArguments(argsProvider.getArguments(position));
            }
            return fragment;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // The cache stores whichever instance the base class returns for that position and
        // replaces any earlier entry.
        fragmentCache.put(position, fragment);
        return fragment;
    }

    public Fragment getCachedFragment(int position){
        // The bound is the number of cached entries, not the page count. With only position 0
        // cached, the size is 1, so position 1 returns null.
        if(position<0 || position>=fragmentCache.size()){
            return null;
        }
        return fragmentCache.get(position);
    }

    public interface ArgsProvider {
        Bundle getArguments(int position);
    }
}
