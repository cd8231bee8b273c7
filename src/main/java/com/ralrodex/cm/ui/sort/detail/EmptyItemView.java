/*
 * Shows a fixed message in the comment area using the shared item_article_text layout. The text is
 * written once in createView from read_comment_list_empty.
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
import com.teltaza.ebk.provider.api.bean.comic.EmptyBean;

/**
 * Stands where the comments go while the article has none.
 */
public class EmptyItemView extends ItemView<EmptyBean> {

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        View view = ViewUtils.inflate(activity, R.layout.item_article_text, parent);
        ((TextView) findView(view, R.id.article_item_text)).setText(R.string.read_comment_list_empty);
        return view;
    }

    /**
     * The message is fixed at creation, so there is nothing to bind.
     */
    @Override
    public void bind(EmptyBean data) {
    }
}
