/*
 * A secondary sort page that loads its list through RecentSortTask and titles itself with a fixed
 * prefix plus the sort_xinzuo string.
 */
package com.ralrodex.cm.ui.sort;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.RecentSortTask;
import com.ralrodex.cm.data.loader.BaseDataLoader;

public class SortNewFragment extends BaseSortSecFragment {
    @Override
    protected BaseDataLoader createDataMgr() {
        return new RecentSortTask();
    }

    @Override
    public String getTitle() {
        return "\u5206\u7c7b-" + getString(R.string.sort_xinzuo);
    }
}
