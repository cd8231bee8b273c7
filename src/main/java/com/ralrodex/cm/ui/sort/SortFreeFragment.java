/*
 * A secondary sort page that loads its list through FreeSortTask and titles itself with a fixed
 * prefix plus the sort_free string.
 */
package com.ralrodex.cm.ui.sort;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.FreeSortTask;
import com.ralrodex.cm.data.loader.BaseDataLoader;

public class SortFreeFragment extends BaseSortSecFragment {
    @Override
    protected BaseDataLoader createDataMgr() {
        return new FreeSortTask();
    }

    @Override
    public String getTitle() {
        return "\u5206\u7c7b-" + getString(R.string.sort_free);
    }
}
