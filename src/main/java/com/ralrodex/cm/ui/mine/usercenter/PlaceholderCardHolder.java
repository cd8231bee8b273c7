/*
 * Card item holder that keeps the base card behaviour but does nothing on click.
 */
package com.ralrodex.cm.ui.mine.usercenter;

import android.view.View;

import com.ralrodex.cm.ui.mcard.CardItemViewHolder;

public class PlaceholderCardHolder extends CardItemViewHolder {
    @Override
    public void onClick(View view) {
    }
}
