/*
 * Renders an empty placeholder item whose height is set once at creation to a screen-ratio height
 * minus 20 dp. bind does nothing, so every placeholder looks the same regardless of its data.
 */
package com.ralrodex.cm.ui.mcard;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.CardPlaceHolderBean;

public class CardPlaceHolderSizedViewHolder extends ItemRenderer<ListDataController,
        CardPlaceHolderBean> {
    private BaseViewHolder presenter;

    @Override
    public View createView(Activity activity, ViewGroup parentView, ListDataController adapter) {
        View holderView = ViewUtils.inflate(activity, R.layout.card_place_holder_item, parentView);
        ViewGroup.LayoutParams layoutParams = holderView.getLayoutParams();
        // Only the height is changed, and the layout params from inflation keep their width.
        layoutParams.height = ViewUtils.getRatioHeight(4, 1) - ViewUtils.dpToPx(20f);
        holderView.setLayoutParams(layoutParams);
        return holderView;
    }

    /**
     * No content depends on the data.
     */
    @Override
    public void bind(CardPlaceHolderBean data) {

    }
}
