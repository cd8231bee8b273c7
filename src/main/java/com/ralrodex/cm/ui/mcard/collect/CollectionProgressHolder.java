/*
 * Renders the line stating how many of the series' cards are collected, using the progress bean
 * the activity builds from the detail's count and total.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.mcard.CollectionProgressBean;

public class CollectionProgressHolder extends ItemRenderer<ListDataController, CollectionProgressBean> {

    private TextView progressText;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController adapter) {
        progressText = (TextView) ViewUtils.inflate(activity, R.layout.collection_progress_layout, parent);
        return progressText;
    }

    @Override
    public void bind(CollectionProgressBean bindData) {
        // Total is passed before count, so the string resource's placeholders must follow that
        // order; both values are turned into strings first.
        String text = ViewUtils.formatString(R.string.card_collection_progress, bindData.total + "", bindData.count + "");
        progressText.setText(text);
    }
}
