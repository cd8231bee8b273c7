/*
 * Base paging fragment that shows pages in a recycler view through a multi-type adapter supplied
 * by the subclass. createPresenter inflates the layout, builds the list with a fixed animator
 * timing and the adapter, then creates the paging presenter and returns it to AbsPageFragment.
 * showData hands each bean's gList to the adapter, and getListData reads the adapter's data back.
 */
package com.ralrodex.cm.ui.base;

import android.os.Bundle;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.ralrodex.cm.business.page.paging.PagingView;
import android.support.v7.widget.DefaultItemAnimator;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.fragment.AbsPageFragment;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.List;

/**
 * 分页列表UI
 */
public abstract class AbsRefreshRecyclerViewFragment<L extends BaseListBean> extends AbsPageFragment implements
        PagingView<L> {
    /**
     * Duration used for add, remove and change animations alike.
     */
    public final static int ANIM_DURATION = 400;
    protected PullableRecyclerView recyclerView;
    private AbsPagePresenter<L> pageHelper;
    private MultiTypeAdapter adapter;

    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // Inflate first so initList can find the recycler view. The presenter is created after
        // the adapter so its data has somewhere to go.
        inflateView(R.layout.fragment_recyclerview_list);
        initList();
        pageHelper = createPagingPresenter();
        return pageHelper;
    }

    protected abstract PagingPresenter<L> createPagingPresenter();

    @Override
    public void showData(L data) {
        // Guards the window before initList has set the adapter.
        if (adapter != null) {
            adapter.setData(data.gList(), new MultiTypeAdapter.Callback());
        }
    }

    private void initList() {
        recyclerView = (PullableRecyclerView) findView(R.id.fragment_list_recyclerview);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(ANIM_DURATION);
        itemAnimator.setRemoveDuration(ANIM_DURATION);
        itemAnimator.setChangeDuration(ANIM_DURATION);
        recyclerView.setItemAnimator(itemAnimator);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // Subclass hook; runs only once the adapter is attached.
        onListReady();
    }

    protected abstract MultiTypeAdapter createAdapter();

    protected List<?> getListData() {
        // Valid only after createPresenter has built the adapter; before that it is null.
        return adapter.getData();
    }

    protected void onListReady() {

    }

}
