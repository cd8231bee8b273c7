/*
 * Base for sort sub-list fragments of BookBean. After the superclass init it hands the fragment
 * title to the adapter. It supplies a SortBookItemBinder built from the activity and title, both
 * as the empty-state item and as the first header, followed by a SortAdAdapter header.
 */
package com.ralrodex.cm.ui.sort;

import com.ralrodex.cm.ui.base.AbsRefreshRecyclerFragment;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSortSecFragment extends AbsRefreshRecyclerFragment<BookBean> {

    @Override
    protected void onPostInit() {
        super.onPostInit();
        adapter.getExtra(getTitle());
    }

    @Override
    protected ItemBinder createEmptyItem() {
        return new SortBookItemBinder(getActivity(), getTitle());
    }

    @Override
    protected List<ItemBinder> createHeaderItems() {
        List<ItemBinder> headers = new ArrayList<>();
        headers.add(new SortBookItemBinder(getActivity(), getTitle()));
        headers.add(new SortAdAdapter());
        return headers;
    }
}
