/*
 * Shows a pull-to-refresh list of books for a rank page, filled from a list data source that the
 * load framework gets through createDataSource. initView inflates the layout, passes the refresh
 * layout to the base class and binds an adapter that draws each book with SecBookItemView. When a
 * load ends, onDataLoaded puts the result's list into that adapter unless the load state is
 * failed. Subclasses override the page name and the data source.
 */
package com.ralrodex.cm.ui.rank.book;

import android.os.Bundle;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.WeekRankDataSource;
import com.teltaza.ebk.provider.api.bean.comic.BookBean;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.ralrodex.cm.data.source.list.ListDataSource;
import com.ralrodex.cm.ui.base.loadview.AbsLoadFragment;
import com.ralrodex.cm.ui.recommend.sec.SecBookItemView;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;

import java.util.List;

/**
 * Description: 周榜
 */
public class BookWeekRankFragment extends AbsLoadFragment {
    private PullableListView listView;
    private ClassItemAdapter<BookBean> adapter;
    private List<BookBean> books;
    /**
     * Protected so subclasses can keep their own source here; each createDataSource assigns it
     * before returning.
     */
    protected ListDataSource dataSource;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        inflateLayout(R.layout.activity_rec_sec_list);
        setRefreshLayout((PullToRefreshLayout) findView(R.id.pull_layout));
        listView = (PullableListView) findView(R.id.reco_sec_list);
        findView(R.id.toolbar_layout).setVisibility(View.GONE);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new ClassItemAdapter<>(getActivity(), SecBookItemView.class);
        listView.setAdapter(adapter);
    }

    @Override
    public String getPageName() {
        return "漫画周榜";
    }

    @Override
    protected ListDataSource createDataSource() {
        return dataSource = new WeekRankDataSource();
    }

    @Override
    public void onDataLoaded(Object data) {
        super.onDataLoaded(data);
        // Runs after the base class has handled the data. After a failed load the adapter keeps
        // the list it already had. The data is cast to BaseListBean, so any data source used here
        // must deliver that type.
        if (!getLoadState().isFailed()) {
            books = ((BaseListBean) data).getList();
            adapter.setData(books);
        }
    }
}
