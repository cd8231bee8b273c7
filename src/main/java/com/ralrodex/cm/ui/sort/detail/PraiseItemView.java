/*
 * Shows the praise count row. It inflates the same item_article_text layout as the heading rows
 * but keeps its TextView in a field. Each bind then writes mPraiseNum through the
 * article_praise_count string.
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
import com.teltaza.ebk.provider.api.bean.comic.PraiseCommentBean;

/**
 * How many have praised the article.
 */
public class PraiseItemView extends ItemView<PraiseCommentBean> {

    private TextView text;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        View view = ViewUtils.inflate(activity, R.layout.item_article_text, parent);
        text = findView(view, R.id.article_item_text);
        return view;
    }

    @Override
    public void bind(PraiseCommentBean data) {
        // mPraiseNum is formatted into the article_praise_count string resource.
        text.setText(ViewUtils.getString(R.string.article_praise_count, data.mPraiseNum));
    }
}
