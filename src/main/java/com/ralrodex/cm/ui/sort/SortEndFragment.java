/*
 * A secondary sort page that loads its list through FinishedSortTask and titles itself with a
 * fixed prefix plus the sort_wancheng string.
 */
package com.ralrodex.cm.ui.sort;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.FinishedSortTask;
import com.ralrodex.cm.data.loader.BaseDataLoader;

public class SortEndFragment extends BaseSortSecFragment {

    @Override
    protected BaseDataLoader createDataMgr() {
        return new FinishedSortTask();
    }

    @Override
    public String getTitle() {
        return "\u5206\u7c7b-" + getString(R.string.sort_wancheng);
    }
}
