package com.teltaza.base.ui.adapter;

import android.view.View;

/**
 * An {@link ItemListener} that handles clicks on the views of a holder; subclasses override
 * {@link #onClick(Object, View)}.
 */
public class HolderClickListener<H> implements ItemListener<H> {

    @Override
    public void onClick(H holder, View view) {
    }
}
