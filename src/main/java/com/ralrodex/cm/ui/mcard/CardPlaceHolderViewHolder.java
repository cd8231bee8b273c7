/*
 * Renders a blank placeholder item from the same layout as the sized variant, but with its height
 * taken directly from the ratio helper with 667 and 120, and no dp subtracted. bind leaves it
 * untouched.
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

public class CardPlaceHolderViewHolder extends ItemRenderer<ListDataController, CardPlaceHolderBean> {
    private BaseViewHolder presenter;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController adapter) {
        View holderView = ViewUtils.inflate(activity, R.layout.card_place_holder_item, parent);
        // Set once at creation, so recycled placeholders keep this height.
        ViewUtils.setHeight(holderView, ViewUtils.getRatioHeight(667, 120));
        return holderView;
    }

    @Override
    public void bind(CardPlaceHolderBean data) {

    }
}
