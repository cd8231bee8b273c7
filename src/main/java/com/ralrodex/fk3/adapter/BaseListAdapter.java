/*
 * A BaseAdapter that keeps its own list of items and builds rows through holders from
 * createViewHolder, reusing each holder through the row view's tag. It also stores a selection
 * list and a multi-select flag for holders to query, an item click listener that holders invoke,
 * and a lazily created map of extras that holders read by key.
 */
package com.ralrodex.fk3.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teltaza.base.data.base.CloneableArrayMap;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<D> extends BaseAdapter {

    /**
     * 扩展属性
     * */
    private CloneableArrayMap<String, Object> extras;

    protected final String TAG = getClass().getSimpleName();
    private Activity activity;
    private List<D> items = new ArrayList<>();
    private List<D> selectedItems;
    private ItemClickListener itemClickListener;
    private boolean multiSelect;

    public BaseListAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * The elements are copied into the internal list, so later changes to the caller's list are
     * not seen; a null list just empties the adapter.
     */
    public void setData(List<? extends D> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * This returns the live internal list, so edits to it appear after notifyDataSetChanged.
     */
    public List<D> getData() {
        return items;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public D getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseItemHolder holder;
        // A new row creates its holder, links it to this adapter, inflates its view and stores the
        // holder as the view's tag. A recycled row gets its holder back from that tag. Both paths
        // then bind the current position and item.
        if (convertView == null) {
            holder = createViewHolder(position);
            holder.setAdapter(this);
            convertView = holder.createView(activity);
            convertView.setTag(holder);
        } else {
            holder = (BaseItemHolder) convertView.getTag();
        }
        holder.bind(position, getItem(position));
        return convertView;
    }

    /**
     * The caller's list is kept by reference, which lets ItemSelector edit the selection in place.
     */
    public void setSelectedItems(List<D> selectedItems) {
        this.selectedItems = selectedItems;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public boolean isSelected(D item) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return false;
        } else {
            return selectedItems.contains(item);
        }
    }

    protected abstract BaseItemHolder createViewHolder(int position);

    public Activity getActivity() {
        return activity;
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected ItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, BaseItemHolder holder);
    }

    public void putExtra(String key, Object o) {
        // The map is created only on the first put, so getExtra returns null until then.
        if(extras == null) {
            extras = new CloneableArrayMap<>();
        }
        extras.put(key, o);
    }

    public Object getExtra(String key) {
        return extras == null ? null : extras.get(key);
    }
}
