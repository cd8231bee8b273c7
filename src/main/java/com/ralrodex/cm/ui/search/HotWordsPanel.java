/*
 * Fetches the server's popular search keywords and shows each one as a tappable tag in a flow
 * layout, hiding the whole section when there are none. attach must run first: it stores the
 * activity and search view, looks up the two containers and starts the load. Tapping a tag passes
 * its text to the search view, which runs a search and records the keyword in history. A
 * one-second guard blocks rapid taps.
 */
package com.ralrodex.cm.ui.search;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.recommend.BookTagHelper;
import com.ralrodex.fk2.api.AbsTaskListener;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.ClickFilter;
import com.teltaza.base.widgets.delegate.ClickBinder;
import com.teltaza.ebk.provider.api.bean.comic.SearchHotBean;

import java.util.List;

/**
 * 热门搜索词模块
 *
 */
public class HotWordsPanel extends ClickBinder {
    private SearchContract.View2 view;
    private Activity activity;

    private View            hotContainer;
    private FlowLayout      tagsContainer;

    /**
     * One filter serves every tag, so rapid taps on different tags are filtered too.
     */
    private ClickFilter clickThrottle = new ClickFilter(1000);

    public HotWordsPanel attach(Activity activity, SearchContract.View2 view) {
        this.activity = activity;
        this.view = view;

        bindViews();
        loadHotWords();

        return this;
    }

    private void bindViews() {
        hotContainer = activity.findViewById(R.id.search_hot_list_container);
        tagsContainer = activity.findViewById(R.id.search_tags_container);
    }

    /**
     * 加载热词
     */
    public void loadHotWords() {
        // Only success is handled; after a failed load the section keeps whatever it showed
        // before.
        Api.build().Search_getRecWords().start(new AbsTaskListener() {
            @Override
            public void onTaskSucceed(ApiType apiType, Object data, Object keyData) {
                SearchHotBean searchHotBean = (SearchHotBean) data;
                showHotWords(searchHotBean.list);
            }
        });
    }

    /**
     * 展示热门搜索词
     */
    private void showHotWords(List<String> datas) {
        if (datas == null) {
            hotContainer.setVisibility(View.GONE);
            return;
        }
        if (datas.isEmpty()) {
            hotContainer.setVisibility(View.GONE);
        } else {
            hotContainer.setVisibility(View.VISIBLE);
            // Removes the previous tags so a repeated load replaces them instead of adding to
            // them.
            tagsContainer.removeAllViews();
            for (int i = 0; i < datas.size(); i++) {
                TextView textView = new TextView(activity);
                String keyword = datas.get(i);
                textView.setText(keyword);
                // The styled view returned by the helper is the one that gets added and given the
                // click listener.
                TextView tag = BookTagHelper.styleSearchTag(textView);
                tagsContainer.addView(tag);
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        /** 防止短时间内大量点击 */
                        if (clickThrottle.isFastClick()) {
                            return;
                        }

                        // Reads the text back from the tag at click time instead of using the loop
                        // variable.
                        String keyword = tag.getText().toString();
                        UmengStatistics.getInstance().searchType("", "");
                        UmengStatistics.getInstance().clickkeywords(keyword);

                        // The search starts before the keyword is added to history.
                        HotWordsPanel.this.view.startSearch(keyword);
                        HotWordsPanel.this.view.addToHistory(keyword);
                    }
                });
            }
        }
    }
}
