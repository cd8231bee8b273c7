/*
 * Supplies the weekly tab of the book rank pages, swapping both the loader and the row layout of
 * RankFragment for chapter-rank rows fed by ReadRecoTask.
 */
package com.ralrodex.cm.ui.rank.book;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.ReadRecoTask;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.ui.recommend.sec.ChapterRankHolder;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.base.utils.ViewUtils;

public class HotRankFragment extends RankFragment {
    @Override
    public String getTitle() {
        return ViewUtils.getString(R.string.rank_tab_week);
    }

    @Override
    protected BaseDataLoader createDataMgr() {
        // Unlike the other tabs, the data comes from ReadRecoTask directly instead of a
        // SourceProvider around an API request.
        presenter = new ReadRecoTask();
        return presenter;
    }

    @Override
    protected void initAdapter() {
        // The adapter must be both assigned and attached here, because RankFragment.onData writes
        // into this adapter field.
        adapter = new ClassItemAdapter<>(getActivity(), ChapterRankHolder.class);
        listView.setAdapter(adapter);
    }
}
