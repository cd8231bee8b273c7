package com.teltaza.base.ui.adapter;

import android.app.Activity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for items of several types, each shown by the item view class its
 * {@link ItemViewHelper} gives for the item's class (made by {@link AdapterBuilder}).
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<MultiTypeAdapter.Holder> implements IAdapter {
    private final Activity activity;
    private final ItemViewHelper helper;
    private final List<Object> dataList;
    /** The item class first seen for each view type, to create its item views. */
    private final SparseArray<Class<?>> typeClasses = new SparseArray<>();
    private PageView curPage;

    public MultiTypeAdapter(Activity activity, ItemViewHelper helper, List<Object> dataList) {
        this.activity = activity;
        this.helper = helper;
        this.dataList = dataList;
    }

    /**
     * Replaces the items and redraws the whole list.
     */
    public void setData(List<?> list) {
        List<Object> items = list != null ? new ArrayList<Object>(list) : null;
        dataList.clear();
        if (items != null) {
            dataList.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the items and tells the list only what changed, as the callback compares them, so
     * inserted, removed and changed rows are animated.
     */
    public void setData(List<?> list, final Callback callback) {
        final List<Object> oldList = new ArrayList<>(dataList);
        final List<?> newList = list != null ? list : new ArrayList<>();
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return oldList.size();
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldPos, int newPos) {
                return callback.areItemsTheSame(oldList.get(oldPos), newList.get(newPos));
            }

            @Override
            public boolean areContentsTheSame(int oldPos, int newPos) {
                return callback.areContentsTheSame(oldList.get(oldPos), newList.get(newPos));
            }
        });
        dataList.clear();
        dataList.addAll(newList);
        result.dispatchUpdatesTo(this);
    }

    /** Same as {@link #setData(List)}. */
    public void setItems(List<?> list) {
        setData(list);
    }

    public List<Object> getData() {
        return dataList;
    }

    @Override
    public List<?> getDataList() {
        return dataList;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public PageView getCurPage() {
        return curPage;
    }

    @Override
    public void setCurPage(PageView curPage) {
        this.curPage = curPage;
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> itemClass = dataList.get(position).getClass();
        int type = helper.getItemViewType(itemClass);
        if (typeClasses.get(type) == null) {
            typeClasses.put(type, itemClass);
        }
        return type;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object item = helper.createItemView(typeClasses.get(viewType));
        if (item instanceof AbsItemView) {
            AbsItemView<?> itemView = (AbsItemView<?>) item;
            itemView.setAdapter(this);
            return new Holder(itemView.createView(activity, parent), itemView);
        }
        ItemRenderer<?, ?> renderer = (ItemRenderer<?, ?>) item;
        ListDataController<?> controller = helper.createHolder(renderer, this);
        View view = renderer.getView(activity, parent, controller);
        helper.bindHolder(controller, view);
        return new Holder(view, controller);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.dataSetter.setItemData(position, dataList.get(position));
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ItemDataSetter dataSetter;

        Holder(View itemView, ItemDataSetter dataSetter) {
            super(itemView);
            this.dataSetter = dataSetter;
        }
    }

    /**
     * Compares old and new items in {@link #setData(List, Callback)}: by default an item is the
     * same when equal, and unchanged when it is the same object.
     */
    public static class Callback {

        public boolean areItemsTheSame(Object oldItem, Object newItem) {
            return oldItem.equals(newItem);
        }

        public boolean areContentsTheSame(Object oldItem, Object newItem) {
            return oldItem == newItem;
        }
    }
}
