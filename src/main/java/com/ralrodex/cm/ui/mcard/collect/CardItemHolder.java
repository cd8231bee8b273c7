/*
 * Renders one card in a card row, passes clicks to CardCollectionActivity.onCardClick, and sizes
 * itself to a third of the row.
 */
package com.ralrodex.cm.ui.mcard.collect;

import android.view.View;

import com.ralrodex.cm.ui.mcard.CardItemViewHolder;
import com.teltaza.base.utils.ViewUtils;

public class CardItemHolder extends CardItemViewHolder {

    @Override
    public void onClick(View v) {
        ((CardCollectionActivity) activity).onCardClick(card);
    }

    @Override
    protected void resizeItem(View itemView) {
        // Takes the screen width minus 25dp padding on each side and 5dp on both sides of each of
        // the three cards, and divides it by three. Height keeps a 9:13 ratio.
        int itemWidth = (ViewUtils.getScreenSize()[0]
                - ViewUtils.dp2px(25) * 2
                - ViewUtils.dp2px(5) * 2 * 3) / 3;
        ViewUtils.setSize(itemView, itemWidth, itemWidth * 13 / 9);
    }
}
