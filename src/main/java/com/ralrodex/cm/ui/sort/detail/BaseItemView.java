/*
 * Shows a fixed heading row. createView inflates the shared item_article_text layout and writes
 * the comment string into it once, so bind ignores its data.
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
import com.teltaza.ebk.provider.api.bean.comic.base.BaseBean;

/**
 * The heading above the article's comments.
 */
public class BaseItemView extends ItemView<BaseBean> {

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        View view = ViewUtils.inflate(activity, R.layout.item_article_text, parent);
        ((TextView) findView(view, R.id.article_item_text)).setText(R.string.comment);
        return view;
    }

    /**
     * The heading text never changes with the data.
     */
    @Override
    public void bind(BaseBean data) {
    }
}
