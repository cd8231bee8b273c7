/*
 * Base for the book rank tabs: it inflates a pull-to-refresh list, hides the toolbar, and shows
 * the books its subclass's loader delivers. Subclasses supply createDataMgr and may override
 * initAdapter. Each loaded result arrives in onData and replaces the adapter's list.
 */
package com.ralrodex.cm.ui.rank.book;

import android.os.Bundle;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.ui.base.loadview.AbsLoadFragment;
import com.ralrodex.cm.ui.recommend.sec.RankChangeHolder;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.List;

public abstract class RankFragment extends AbsLoadFragment {

    protected PullableListView listView;
    protected BaseDataLoader presenter;
    protected ClassItemAdapter<BookBean> adapter;

    private List<BookBean> books;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        // The layout must be inflated before any findView call, and the pull layout is bound right
        // after so the base class can drive refresh.
        inflateView(R.layout.activity_rec_sec_list);
        bindPullLayout((PullToRefreshLayout) findView(R.id.pull_layout));

        listView = (PullableListView) findView(R.id.reco_sec_list);

        findView(R.id.toolbar_layout).setVisibility(View.GONE);
        // Runs last, so an override can rely on listView already being found.
        initAdapter();
    }

    protected void initAdapter() {
        adapter =new ClassItemAdapter<>(getActivity(), RankChangeHolder.class);
        listView.setAdapter(adapter);
    }

    @Override
    public void onData(Object object) {
        super.onData(object);
        // The base class's onData runs first, so the empty check reflects the newest result; on
        // empty the adapter keeps its previous rows.
        if (getDataMgr().isDataEmpty()) {
            return;
        }
        // The loader must deliver a BaseListBean of BookBean; any other object would fail this
        // cast.
        books = ((BaseListBean<BookBean>) object).gList();
        adapter.setData(books);
    }
}
