/*
 * Shows one comment. createView inflates item_article_comment once and keeps its user, content and
 * praise TextViews. bind then fills them from the CommentItemBean.
 */
package com.ralrodex.cm.ui.sort.detail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.fk3.page.adapter.ItemView;
import com.ralrodex.framework.utils.FormatUtils;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CommentItemBean;

/**
 * One comment on the article: who wrote it, what, and its praises.
 */
public class CommentItemView extends ItemView<CommentItemBean> {

    private TextView userText;
    private TextView contentText;
    private TextView praiseText;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        View view = ViewUtils.inflate(activity, R.layout.item_article_comment, parent);
        userText = findView(view, R.id.article_comment_user);
        contentText = findView(view, R.id.article_comment_content);
        praiseText = findView(view, R.id.article_comment_praise);
        return view;
    }

    @Override
    public void bind(CommentItemBean data) {
        userText.setText(data.userName);
        contentText.setText(data.content);
        // The praise count passes through FormatUtils.formatCount before it is shown.
        praiseText.setText(FormatUtils.formatCount(data.praiseCount));
    }
}
