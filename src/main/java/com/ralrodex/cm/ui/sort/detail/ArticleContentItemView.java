/*
 * Shows the article body. createView inflates item_article_content once and keeps its title,
 * writer and content TextViews in fields. bind then only sets those three texts from the
 * ArticleDetailBean.
 */
package com.ralrodex.cm.ui.sort.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.page.adapter.ItemView;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.ArticleDetailBean;

/**
 * The article itself: its title, its writer and its text.
 */
public class ArticleContentItemView extends ItemView<ArticleDetailBean> {

    /**
     * Set in createView, so bind needs createView to have run first.
     */
    private TextView titleText;
    private TextView userText;
    private TextView contentText;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        View view = ViewUtils.inflate(activity, R.layout.item_article_content, parent);
        titleText = findView(view, R.id.article_title);
        userText = findView(view, R.id.article_user);
        contentText = findView(view, R.id.article_content);
        return view;
    }

    @Override
    public void bind(ArticleDetailBean data) {
        titleText.setText(data.title);
        userText.setText(data.userName);
        contentText.setText(data.content);
    }
}
