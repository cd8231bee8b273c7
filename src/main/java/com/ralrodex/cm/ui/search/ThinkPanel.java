/*
 * Requests search suggestions for the typed keyword and shows them in a list, or asks the search
 * view to show its empty state. Only one request runs at a time, and calls made while one is
 * pending are dropped. When a request returns, the panel compares the keyword it asked for with
 * what is now typed and requests again if they differ, so the newest input wins. Tapping a
 * suggestion strips its HTML to get a plain keyword, starts a search with it and adds it to
 * history. attach binds the list and must come before other calls.
 */
package com.ralrodex.cm.ui.search;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.SearchThinkBean;

/**
 * 输入搜索词，搜索提示
 */
public class ThinkPanel extends ClickBinder {

    private Activity activity;
    private SearchContract.View2 view;
    /**
     * True when no suggestion request is pending; it is cleared when a request starts and set
     * again on success or failure.
     */
    private boolean         canRequest      = true;
    private ListView list;
    private ThinkAdapter adapter;

    public ThinkPanel attach(Activity activity, SearchContract.View2 view) {
        this.activity = activity;
        this.view = view;

        bindViews();

        return this;
    }

    private void bindViews() {
        list = activity.findViewById(R.id.search_think_list);
    }

    /**
     * 请求搜索提示
     */
    public void requestSuggestions(final String keyword) {

        // A keyword that arrives while a request is pending is not queued; it is read from the
        // view when the pending request returns.
        if (canRequest) {
            canRequest = false;
            Api.build().Search_suggestion(keyword).start(new AbsTaskListener() {
                @Override
                public void onTaskSucceed(ApiType apiType, Object data, Object tag) {
                    canRequest = true;//检查是否调用回来，false代表再继续等待
                    // 等待期间输入的新关键词：请求它，不显示旧的提示
                    String typed = view.getKeyword();
                    // Empty input is not requested again, but a different non-empty keyword is,
                    // and this result is thrown away.
                    if (!StringUtils.isEmpty(typed) && !keyword.equals(typed)) {
                        requestSuggestions(typed);
                        return;
                    }
                    SearchThinkBean thinkBean = (SearchThinkBean) data;
                    // A missing result body shows the empty state.
                    if (thinkBean == null) {
                        view.showEmpty();
                        return;
                    }
                    view.onSuggestionsLoaded();
                    showSuggestions(thinkBean);
                }

                @Override
                public boolean onTaskFailed(ApiType apiType, int errorcode, String msg, Object tag) {
                    canRequest = true;
                    return super.onTaskFailed(apiType, errorcode, msg, tag);
                }
            });
        }
    }


    /**
     * 展示搜索提示
     */
    private void showSuggestions(SearchThinkBean think) {
        // If the box was emptied while the request ran, nothing is shown.
        if (StringUtils.isEmpty(view.getKeyword())) {
            return;
        }
        if (!think.isEmpty()) {
            view.showSuggestionList();

            // The adapter is created on first use and reused afterwards. Calling clearItems before
            // setItems makes the list redraw even when the new list is null.
            if (adapter == null) {
                adapter = new ThinkAdapter(activity);
                adapter.setItems(think.list);
                list.setAdapter(adapter);
            } else {
                adapter.clearItems();
                adapter.setItems(think.list);
            }

            // The listener is replaced with each result; it reads the item by position at tap
            // time, so it sees the adapter's current items.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    try {
                        /** 从html代码中截取关键词 */
                        String itemHtml = adapter.getItemAt(position);
                        // Html.fromHtml drops the markup, leaving the plain keyword text.
                        Spanned spanned = Html.fromHtml(itemHtml);
                        String keyword = spanned.toString();

                        UmengStatistics.getInstance().searchType("", "");
                        ThinkPanel.this.view.startSearch(keyword);
                        ThinkPanel.this.view.addToHistory(keyword);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                        ThinkPanel.this.view.showEmpty();
                    }
                }
            });
        } else {
            // For an empty result, any old suggestions are cleared and the empty state is shown.
            if (adapter != null) {
                adapter.clearItems();
            }
            view.showEmpty();
        }
    }

    public void setVisible(boolean isVisible) {
        int state = (isVisible ? View.VISIBLE : View.GONE);
        list.setVisibility(state);
    }

    public boolean isVisible() {
        return list.getVisibility() == View.VISIBLE;
    }
}
