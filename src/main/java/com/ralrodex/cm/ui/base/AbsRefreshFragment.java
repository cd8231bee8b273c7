package com.ralrodex.cm.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.ralrodex.cm.business.page.paging.PagingView;
import com.ralrodex.fk3.adapter.BaseListAdapter;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.List;

/**
 * 分页列表UI
 */
public abstract class AbsRefreshFragment<L extends BaseListBean> extends AbsPageFragment implements PagingView<L> {
    protected PagingPresenter<L> pageHelper;
    private BaseListAdapter adapter;
    protected ListView listView;
    protected List list;

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must be inflated before initList looks up the list view. The presenter is
        // created last, so showData always finds the adapter in place.
        inflateView(R.layout.fragment_list);
        initList();
        pageHelper = createPagingPresenter();
        return pageHelper;
    }

    protected abstract PagingPresenter<L> createPagingPresenter();

    @Override
    public void showData(L data) {
        // Keeps the bean's rows so subclasses can read the current page.
        list = data.list;
        adapter.setData(list);
    }

    private void initList() {
        listView = (ListView) findView(R.id.fragment_list_listview);
        listView.setDivider(null);
        // The adapter comes from the subclass through createAdapter. It must be set on the list
        // before putExtra and onListReady use it.
        adapter = createAdapter();
        listView.setAdapter(adapter);
        adapter.putExtra("rec_sec_title", getTitle());
        onListReady();
    }

    protected abstract BaseListAdapter createAdapter();

    protected void onListReady() {
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

}
