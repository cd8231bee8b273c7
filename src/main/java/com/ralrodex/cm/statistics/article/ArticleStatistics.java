package com.ralrodex.cm.statistics.article;

import com.teltaza.base.statistics.umeng.UmengStatistics;

/**
 * Statistics of the article pages.
 */
public class ArticleStatistics {

    /** An article's page was opened. */
    public static void onOpen(String articleId) {
        UmengStatistics.trackEvent("article_open_" + articleId);
    }
}
