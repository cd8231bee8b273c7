/*
 * Keeps up to ten recent search keywords in preferences and shows them newest first in a list that
 * can be tapped, trimmed row by row or cleared. Entries live under keys made from a prefix plus a
 * slot number from 1 to 10, where a higher slot means newer; list index i is written to slot (size
 * - i). attach must run before any other call, because it binds the views, reads the slots into
 * the list and builds the adapter that shares that list. Adding an entry, or tapping one that
 * isn't first, reorders the list newest first and rewrites the slots from it.
 */
package com.ralrodex.cm.ui.search;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.SpUtils;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.widgets.delegate.ClickBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 历史搜索词模块
 *
 */
public class SearchHistoryPanel extends ClickBinder {

    public static final String HISTORY_KEY_PREFIX = "search_history";
    public static final int DEFAULT_TYPE = 1;
    private static final int MAX_HISTORY_SIZE = 10;

    private Activity activity;
    private ListView historyList;
    private View historyContainer;
    private TextView cleanButton;
    /**
     * Shared with the adapter, which deletes from it directly.
     */
    private List<String> historyItems;


    private HistoryAdapter adapter;
    private SearchContract.View2 view;

    private View.OnClickListener cleanClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearHistory();
        }
    };
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            onHistoryClick(position);
        }
    };


    public SearchHistoryPanel attach(Activity activity, SearchContract.View2 view) {
        this.activity = activity;
        this.view = view;

        bindViews();
        setupHistory();

        return this;
    }

    private void bindViews() {
        historyList = activity.findViewById(R.id.search_list_history);
        historyContainer = activity.findViewById(R.id.search_history_list_container);
        cleanButton = activity.findViewById(R.id.clean_history_record_tv);
        cleanButton.setOnClickListener(cleanClickListener);
    }

    /**
     * 初始化历史数据
     */
    private void setupHistory() {
        if (historyItems == null) {
            historyItems = new ArrayList<>();
        }
        historyItems.clear();
        // Reads from slot 10 down so the newest entries come first; empty slots are skipped, so
        // gaps in storage leave no gaps in the list.
        for (int i = MAX_HISTORY_SIZE; i >= 1; i--) {
            String key = HISTORY_KEY_PREFIX + i;
            String historyKey = SpUtils.getString(key);
            if (!StringUtils.isEmpty(historyKey)) {
                historyItems.add(historyKey);
            }
        }
        adapter = new HistoryAdapter(this, historyItems, activity);
        // toggleContainer flips visibility. With history the two calls cancel out and the
        // container keeps its layout state; with no history it flips once.
        toggleContainer();
        if (!historyItems.isEmpty()) {
            toggleContainer();
            historyList.setAdapter(adapter);
            historyList.setOnItemClickListener(itemClickListener);// 历史记录点击事件
        }
    }

    private void toggleContainer() {
        if (historyContainer.getVisibility() == View.VISIBLE) {
            historyContainer.setVisibility(View.GONE);
        } else {
            historyContainer.setVisibility(View.VISIBLE);
        }
    }

    private void onHistoryClick(int position) {
        // Ignores positions past the end of the list.
        if (position + 1 > historyItems.size()) {
            return;
        }
        String text = historyItems.get(position);
        UmengStatistics.getInstance().searchType("", "");
        UmengStatistics.getInstance().clicksearch(text);

        // Tapping the first entry searches without reordering the list or rewriting storage.
        if (position != 0) {
            String s = historyItems.remove(position);
            // 将点击的记录移到第一位
            Collections.reverse(historyItems);
            // Reverse, append, reverse moves the entry to the front: tapping c in [a, b, c] gives
            // [a, b], then [b, a], [b, a, c] and finally [c, b, a].
            historyItems.add(s);
            Collections.reverse(historyItems);
            adapter.notifyDataSetChanged();
            LogUtils.debug(className, position + "position");
            // Rewrites each slot so the stored order matches the list: c goes to slot 3, b to slot
            // 2 and a to slot 1.
            for (int i = 0; i < historyItems.size(); i++) {
                SpUtils.putString(HISTORY_KEY_PREFIX + (historyItems.size() - i), historyItems.get(i));
            }
        }
        view.setKeyword(text);
        view.startSearch(text);
    }

    /**
     * 清除搜索记录
     */
    public void clearHistory() {
        historyItems.clear();
        adapter.notifyDataSetChanged();
        // Flips the container once, hiding it if it was shown.
        toggleContainer();
        // Removes all ten slots, not just the ones in use.
        for (int i = 1; i <= SearchHistoryPanel.MAX_HISTORY_SIZE; i++) {
            SpUtils.remove(HISTORY_KEY_PREFIX + i);
        }
    }

    /**
     * 增加历史纪录操作 应控制每次历史纪录的条数
     */
    public void addHistory(final String text) {
        view.setKeyword(text);

        UmengStatistics.getInstance().clicksearch(text);

        // Works oldest first so the new keyword can be appended as the newest entry.
        Collections.reverse(historyItems);
        // The duplicate check uses the trimmed text, but the untrimmed text is what gets stored.
        if (historyItems.contains(text.trim())) {
            int i = historyItems.indexOf(text.trim());
            historyItems.remove(i);
            // In the reversed list, index i matches slot i + 1: with [c, b, a] reversed to [a, b,
            // c], re-adding b removes index 1 and blanks slot 2.
            SpUtils.putString(HISTORY_KEY_PREFIX + (i + 1), "");
        }
        historyItems.add(text);

        Collections.reverse(historyItems);
        // The first entry added to an empty history shows the container and attaches the adapter
        // and the tap listener.
        if (historyItems.size() == 1 && historyList.getFooterViewsCount() == 0) {
            toggleContainer();
            historyList.setAdapter(adapter);
            historyList.setOnItemClickListener(itemClickListener);
        }
        // Each call adds one entry, so eleven is the only overflow; after the second reverse,
        // index 10 holds the oldest entry.
        if (historyItems.size() == 11) {
            historyItems.remove(MAX_HISTORY_SIZE);
        }

        // Rewrites slots 1 to size from the newest-first list: [b, c, a] puts b in slot 3, c in
        // slot 2 and a in slot 1.
        for (int i = 0; i < historyItems.size(); i++) {
            SpUtils.putString(HISTORY_KEY_PREFIX + (historyItems.size() - i), historyItems.get(i));
        }
        adapter.notifyDataSetChanged();
    }
}
