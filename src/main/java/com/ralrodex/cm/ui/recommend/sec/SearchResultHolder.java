/*
 * Builds a search-result book row that records a search-page view on each item click and reports
 * its view name as the search page.
 */
package com.ralrodex.cm.ui.recommend.sec;

import com.teltaza.base.statistics.umeng.UmengStatistics;

public class SearchResultHolder extends MoreBookViewHolder {

    @Override
    protected void onItemClick() {
        // The base click handling runs first, and the page view is recorded after it.
        super.onItemClick();
        UmengStatistics.onPageView("搜索结果页");
    }

    @Override
    protected String getViewName() {
        return "搜索结果页";
    }
}
