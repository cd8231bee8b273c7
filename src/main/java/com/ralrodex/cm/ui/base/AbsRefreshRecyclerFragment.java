/*
 * Base fragment that shows loaded list data in a pull-to-refresh recycler view. onInitView
 * inflates the layout and builds the view: the recycler view, an AwardListAdapter, the item
 * animator, and the binders, taken from the subclass's header items or else its empty item, then
 * calls onPostInit. onData takes the list field of a BaseListBean and hands it to the adapter,
 * unless the data manager reports the load as cancelled. That list field is also what
 * notifyItemChanged passes back to the adapter.
 */
package com.ralrodex.cm.ui.base;

import android.os.Bundle;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.loadview.AbsLoadFragment;
import com.ralrodex.cm.ui.base.viewholder.AwardListAdapter;
import com.ralrodex.cm.ui.base.viewholder.ItemBinder;
import android.support.v7.widget.DefaultItemAnimator;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;

import java.util.List;

public abstract class AbsRefreshRecyclerFragment<T> extends AbsLoadFragment {
    protected PullableRecyclerView recyclerView;
    protected AwardListAdapter adapter;
    protected List<T> list;

    private static final int ANIM_DURATION = 400;

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        inflateView(R.layout.fragment_recycler_list);
        // Runs after super and the inflate, because findView needs the inflated layout.
        initRecyclerView();
    }

    @Override
    public void onData(Object data) {
        super.onData(data);
        // A cancelled load still passes through super.onData but leaves list and adapter
        // unchanged.
        if (getDataMgr().isCancelled()) {
            return;
        }
        // The data must be a BaseListBean, or this cast throws ClassCastException.
        list = ((BaseListBean) data).list;
        adapter.setData(list);
    }

    private void initRecyclerView() {
        recyclerView = (PullableRecyclerView) findView(R.id.fragment_list_recyclerview);
        adapter = new AwardListAdapter(getActivity());
        bindPullLayout((PullToRefreshLayout) findView(cn.jzvd.R.id.pull_layout));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(ANIM_DURATION);
        itemAnimator.setRemoveDuration(ANIM_DURATION);
        itemAnimator.setChangeDuration(ANIM_DURATION);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);
        adapter.clear();
        // createHeaderItems may be called up to three times here, so it should return the same
        // list each time; for example, null or an empty list registers only the empty item binder.
        if (createHeaderItems() == null || createHeaderItems().isEmpty()) {
            adapter.registerBinder(createEmptyItem());
        } else {
            for (ItemBinder binder : createHeaderItems()) {
                adapter.registerBinder(binder);
            }
        }
        onPostInit();
    }

    protected abstract ItemBinder createEmptyItem();

    protected abstract List<ItemBinder> createHeaderItems();

    public void notifyItemChanged(int index) {
        // The index refers to the list from the last onData; before any data arrives, list is
        // still null.
        adapter.updateData(list, index);
    }

    @Override
    public int getCount() {
        // Reports 0 while no adapter exists yet.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected void onPostInit() {
    }
}
