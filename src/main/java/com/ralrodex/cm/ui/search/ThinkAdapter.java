/*
 * Renders search suggestions, which arrive as HTML snippets, as rows of text. Each row swaps one
 * highlight colour name for another, rebuilds the string around the span from its first '<' to its
 * last '>', and renders the result with Html.fromHtml. getItemAt returns the raw HTML of an item,
 * or an empty string for an index out of range, and the caller extracts the keyword from it.
 */
package com.ralrodex.cm.ui.search;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ThinkAdapter extends BaseAdapter {
    private static final String HIGHLIGHT_FROM = "red";
    private static final String HIGHLIGHT_TO = "black";
    private static final String TAG_OPEN = "";
    private static final String TAG_CLOSE = "";
    private Activity activity;
    private List<String> items = new ArrayList<>();
    private String lastText;

    public ThinkAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThinkViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_search_think, parent, false);
            holder = new ThinkViewHolder();
            holder.text = convertView.findViewById(R.id.item_search_think_tv);
            convertView.setTag(holder);
        } else {
            holder = (ThinkViewHolder) convertView.getTag();
        }
        String originText = items.get(position);
        // 黑色不加粗
        String blackText = originText.replace(HIGHLIGHT_FROM, HIGHLIGHT_TO);
        LogUtils.debug("think", "黑色不加粗：  " + blackText);

        int preIndex = blackText.indexOf("<");
        int lastIndex = blackText.lastIndexOf(">");
        LogUtils.debug("think", "preIndex = " + preIndex + ", lastIndex = " + lastIndex);
        Spanned spanned = null;
        // Without markup, the original text is rendered, not the colour-swapped copy.
        if (preIndex < 0) {
            // 加粗标记不存在
            spanned = Html.fromHtml(originText);
        } else {
            // For "ab<font color=black>c</font>d", before is "ab", center runs from "<font"
            // through "</font>" and after is "d".
            String before = blackText.substring(0, preIndex);
            String center = blackText.substring(preIndex, lastIndex + 1);
            String after = blackText.substring(lastIndex + 1);
            StringBuilder stringBuilder = new StringBuilder(before);
            stringBuilder.append(TAG_OPEN).append(center).append(TAG_CLOSE).append(after);
            LogUtils.debug("think", "" + stringBuilder.toString());
            spanned = Html.fromHtml(stringBuilder.toString());
        }
        holder.text.setText(spanned);
        lastText = spanned.toString();
        return convertView;
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the adapter empty without notifying the list view.
     */
    public void setItems(List<String> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Bounds-checked, so a stale position yields an empty string instead of throwing.
     */
    public String getItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            return "";
        }
    }

    static class ThinkViewHolder {
        TextView text;
    }
}
