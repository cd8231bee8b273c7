package com.ralrodex.cm.business.page.news.article;

import com.ralrodex.fk3.page.adapter.ItemController;
import com.ralrodex.fk3.page.adapter.ItemView;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;

/**
 * A comment of an article's page: a tap opens the comment (the page says where).
 */
public class CommentItemController extends ItemController<CommentItemBean> {

    public CommentItemController(ItemView item, ArticleDetailPresenter presenter, String articleTitle) {
        super(item);
    }

    /**
     * The comment was opened.
     */
    public void onItemOpened() {
        UmengStatistics.trackEvent("article_comment_open");
    }
}
