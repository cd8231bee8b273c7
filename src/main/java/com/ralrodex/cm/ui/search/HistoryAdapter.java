/*
 * Shows the saved search keywords one per row, each row with a delete button. The list it shows is
 * the same list object the history panel keeps, so removing a row here changes the panel's data
 * directly. Deleting a row blanks that row's stored slot. Once the list is empty, the panel's
 * clear routine hides the section and removes every stored slot.
 */
package com.ralrodex.cm.ui.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.SpUtils;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private List<String> items;
    private Activity activity;
    private SearchHistoryPanel presenter;

    public HistoryAdapter(SearchHistoryPanel presenter, List<String> items, Activity activity) {
        this.presenter = presenter;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object is exposed; rows are looked up by position in the shared list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HistoryViewHolder holder;
        final int posi = position;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_history, parent, false);
            holder = new HistoryViewHolder();
            holder.text = convertView.findViewById(R.id.item_search_history);
            holder.deleteButton = convertView.findViewById(R.id.item_search_history_delete);
            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        holder.text.setText(items.get(position));
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row i is stored under slot (size - i), newest first: with three entries,
                // deleting row 0 blanks slot 3 and deleting row 2 blanks slot 1.
                int i = items.size() - posi;
                SpUtils.putString(SearchHistoryPanel.HISTORY_KEY_PREFIX + i, "");
                if (items.size() > 0) {
                    items.remove(posi);
                }

                // 没有历史纪录则清空历史纪录
                if (items.size() == 0) {
                    presenter.clearHistory();
                }
                // Redraws the rows so the removed keyword disappears and the rows below it move up
                // by one.
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    static class HistoryViewHolder {
        TextView text;
        ImageView deleteButton;
    }

}
