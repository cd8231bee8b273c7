/*
 * Supplies the comment tab pager with one new CommentListFragment per tab. Each fragment is given
 * its index and its resolved title string as arguments.
 */
package com.ralrodex.cm.ui.comment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.ralrodex.cm.ui.base.tab.TabPagerAdapter;
import com.teltaza.base.utils.ViewUtils;

public class CommentPagerAdapter extends TabPagerAdapter {

    private int count;
    private int[] titles;

    public CommentPagerAdapter(FragmentManager fm, int count, int[] titles) {
        super(fm, count);
        this.count = count;
        // titles must hold at least count resource ids, because getItem indexes it by position.
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fm = new CommentListFragment();
        Bundle data = new Bundle();
        data.putInt("position", position);
        data.putString("title", ViewUtils.getString(titles[position]));
        fm.setArguments(data);
        return fm;
    }

    @Override
    public int getCount() {
        return count;
    }
}
