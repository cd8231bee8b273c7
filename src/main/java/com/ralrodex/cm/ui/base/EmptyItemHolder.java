/*
 * Renders an empty list's placeholder as a single centred TextView built in createView and filled
 * in bind, with 60 dp above and below and 12 dp between picture and text.
 */
package com.ralrodex.cm.ui.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.pay.wallet.WalletItem;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ViewUtils;

/**
 * The placeholder row of an empty list: the item's picture (WalletItem.amount holds its drawable
 * id) above the item's text (WalletItem.name), centred.
 */
public class EmptyItemHolder extends ItemRenderer<ListDataController, WalletItem> {

    /**
     * Set by createView, so bind must not run before it.
     */
    private TextView emptyText;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController controller) {
        emptyText = new TextView(activity);
        emptyText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText.setGravity(Gravity.CENTER);
        int padding = ViewUtils.dp2px(60);
        emptyText.setPadding(0, padding, 0, padding);
        emptyText.setCompoundDrawablePadding(ViewUtils.dp2px(12));
        emptyText.setTextColor(ViewUtils.getColor(R.color.standard_black_second_level_color_c4));
        return emptyText;
    }

    @Override
    public void bind(WalletItem data) {
        emptyText.setText(data.name);
        // amount is used as a drawable resource id in the top slot, drawn at its own size; 0
        // leaves no picture.
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, data.amount, 0, 0);
    }
}
