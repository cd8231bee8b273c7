package com.ralrodex.cm.business.page.news.article;

import com.ralrodex.cm.business.comment.contract.CommentContract;
import com.ralrodex.fk3.mvp.page.LoadView;
import com.teltaza.ebk.provider.api.bean.comic.ArticleDetailBean;

import java.util.ArrayList;

/**
 * An article's page: the article, its praises and its comments, a praise button and a comment input.
 */
public interface ArticleDetailView extends LoadView {

    void showItems(ArrayList<Object> dataList);

    void showArticle(ArticleDetailBean data);

    void onPraised(int praiseCount);

    CommentContract.InputView getCommentInput();

    void syncCommentText();

    String getArticleTitle();

    String getArticleId();

    String getArticleKey();

    int getCommentCount();

    int getPraiseCount();
}
