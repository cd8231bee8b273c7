/*
 * Backs the storage-location list by turning each OfflineTaskInfo into a row with three text
 * fields and a check mark. The task-info fields are reused: url fills the name label, path fills
 * the free-space text, name fills the path text, and finished controls the check mark. updateData
 * replaces the adapter's own copy of the list and refreshes the view. getView reuses recycled rows
 * through a ViewHolder.
 */
package com.ralrodex.cm.ui.mine.pickerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.data.info.OfflineTaskInfo;

import java.util.ArrayList;
import java.util.List;

public class StorageCarrierAdapter extends BaseAdapter {
    /**
     * The adapter's private copy. Callers' lists are copied in, never kept.
     */
    private List<OfflineTaskInfo> storages = new ArrayList<>();
    private Context context;

    public StorageCarrierAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clearing and refilling means later changes to the caller's list only show up on the next
     * call; sources must be non-null.
     */
    public void updateData(List<OfflineTaskInfo> sources) {
        storages.clear();
        storages.addAll(sources);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return storages.size();
    }

    @Override
    public Object getItem(int i) {
        return storages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so ids shift whenever the list is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are inflated and looked up only once; recycled rows get their views back from the
        // tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.storage_carrier_item, null);
            holder = new ViewHolder();
            holder.nameView = (TextView) findView(view, R.id.storage_carrier_name);
            holder.availableView = (TextView) findView(view, R.id.storage_carrier_available);
            holder.pathView = (TextView) findView(view, R.id.storage_carrier_path);
            holder.selectView = (ImageView) findView(view, R.id.storage_carrier_select);
            holder.hookView = (ImageView) findView(view,R.id.selected_red_hook);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        OfflineTaskInfo storage = storages.get(i);
        if (storage != null) {
            holder.nameView.setText(storage.url);
            holder.availableView.setText(storage.path);
            holder.pathView.setText(storage.name);
            // The red check mark is shown only for an entry whose finished flag is set, and hidden
            // otherwise, so it clears correctly on recycled rows.
            if (storage.finished) {
                holder.hookView.setVisibility(View.VISIBLE);
            } else {
                holder.hookView.setVisibility(View.GONE);
            }
        }
        return view;
    }

    static class ViewHolder {
        TextView nameView;
        TextView availableView;
        TextView pathView;
        ImageView selectView;
        ImageView hookView;
    }

    private View findView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Callback contract that takes the index of the chosen row.
     */
    public interface OnPositionSelectListener {
        void onPositionSelected(int index);
    }

}
