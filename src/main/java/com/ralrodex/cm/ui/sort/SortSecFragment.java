/*
 * Shows the book list of one category given in the fragment's arguments: createDataMgr reads the
 * SortDetailBean serialized under ARG_SORT_CATEGORY_KEY and builds a BookListTask for its
 * categoryId.
 */
package com.ralrodex.cm.ui.sort;

import com.ralrodex.cm.business.BookListTask;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.teltaza.ebk.provider.api.bean.comic.SortDetailBean;

public class SortSecFragment extends BaseSortSecFragment {

    public static final String ARG_SORT_CATEGORY_KEY = "sort_category_key";

    private SortDetailBean sortDetail;

    @Override
    protected BaseDataLoader createDataMgr() {
        // With no bean under the key, no loader is created and the title keeps only its fixed
        // prefix.
        sortDetail = (SortDetailBean) getArguments().getSerializable(ARG_SORT_CATEGORY_KEY);
        if(sortDetail == null){
            return null;
        }
        return new BookListTask(sortDetail.categoryId);
    }

    @Override
    public String getTitle() {
        // The name stays empty until createDataMgr has read the arguments.
        return "\u5206\u7c7b-" + (sortDetail == null ? "" : sortDetail.categoryName);
    }
}
