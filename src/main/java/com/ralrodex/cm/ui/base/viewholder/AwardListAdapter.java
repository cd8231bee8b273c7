package com.ralrodex.cm.ui.base.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter whose rows are made by registered {@link ItemBinder}s: each item is shown
 * by the first binder that accepts it, in that binder's layout, held in a {@link BaseViewHolder}.
 */
public class AwardListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * Taps on a whole row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        /** True when the long tap was used. */
        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }

    private final Context context;
    private final List<ItemBinder> binders = new ArrayList<>();
    private List data = new ArrayList();
    private OnItemClickListener onItemClickListener;
    private final Map<String, Object> extras = new HashMap<>();

    public AwardListAdapter(Context context) {
        this.context = context;
    }

    public void registerBinder(ItemBinder binder) {
        binders.add(binder);
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getData() {
        return data;
    }

    /**
     * Takes data and redraws only the row at index.
     */
    public void updateData(List data, int index) {
        this.data = data == null ? new ArrayList() : data;
        notifyItemChanged(index);
    }

    /**
     * Drops the items and the binders.
     */
    public void clear() {
        data = new ArrayList();
        binders.clear();
        notifyDataSetChanged();
    }

    /**
     * The value kept under key for the rows, or null.
     */
    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The view type is the index of the binder that shows the item.
     */
    @Override
    @SuppressWarnings("unchecked")
    public int getItemViewType(int position) {
        Object item = data.get(position);
        for (int i = 0; i < binders.size(); i++) {
            if (binders.get(i).filter(item, position)) {
                return i;
            }
        }
        throw new IllegalStateException("No binder shows the item at " + position + ": " + item);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseViewHolder holder = BaseViewHolder.create(context, parent,
                binders.get(viewType).getLayoutId());
        holder.setListener(this);
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onItemClickListener != null
                        && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        binders.get(holder.getItemViewType()).bindItem(holder, data.get(position), position, getItemCount());
    }
}
