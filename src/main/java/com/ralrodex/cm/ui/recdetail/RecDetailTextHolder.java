/*
 * Binds a detail text row with an optional subtitle and body, hiding each view whose string is
 * empty. Both branches set visibility explicitly because a reused holder may have hidden a view on
 * an earlier bind, and that view must be shown again for new text.
 */
package com.ralrodex.cm.ui.recdetail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.recdetail.RecDetailTextBean;

public class RecDetailTextHolder extends ItemRenderer<ListDataController, RecDetailTextBean> {
    private ListDataController adapter;
    private View itemView;
    /**
     * Wraps view lookup, visibility and text setting by view id within this row's layout.
     */
    private BaseViewHolder textHelper;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController adapter) {
        this.adapter = adapter;
        itemView = ViewUtils.inflate(activity, R.layout.rec_detail_text_layout, parent);
        textHelper = new BaseViewHolder(activity, itemView);
        return itemView;
    }

    @Override
    public void bind(RecDetailTextBean data) {
        if (StringUtils.isEmpty(data.getSubTitle())) {
            textHelper.setVisible(R.id.tv_title, false);
        } else {
            textHelper.setVisible(R.id.tv_title, true);
            textHelper.setText(R.id.tv_title, data.getSubTitle());
        }
        if (StringUtils.isEmpty(data.getText())) {
            textHelper.setVisible(R.id.tv_content, false);
        } else {
            textHelper.setVisible(R.id.tv_content, true);
            textHelper.setText(R.id.tv_content, data.getText());
        }
    }


}
