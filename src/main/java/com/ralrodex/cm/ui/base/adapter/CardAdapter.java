package com.ralrodex.cm.ui.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of cards: each item is shown by the first added {@link Delegate} that
 * takes it; the delegate's index is the item's view type.
 */
public class CardAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<Delegate<T>> delegates = new ArrayList<>();
    private final List<T> items = new ArrayList<>();

    public CardAdapter(Context context) {
        this.context = context;
    }

    public void addDelegate(Delegate<T> delegate) {
        delegates.add(delegate);
    }

    /**
     * Replaces the items and redraws the list.
     */
    public void setData(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalStateException("no delegate for item " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).onBindViewHolder(items.get(position), holder, position);
    }

    /**
     * Shows the items of one kind.
     */
    public interface Delegate<T> {
        boolean isForViewType(T item, int position);

        RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent);

        void onBindViewHolder(T item, RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Taps on an item of the list.
     */
    public interface OnItemClickListener {
        void onItemSelected(View itemView, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position);
    }
}
