package com.teltaza.base.ui.adapter;

/**
 * An {@link ItemListener} told when an item is created and each time it is bound to its data.
 */
public class ItemDataListener<H> implements ItemListener<H> {

    @Override
    public final void onCreate(H item) {
        onItemCreated(item);
    }

    @Override
    public final void onSetDate(H item) {
        onItemBound(item);
    }

    public void onItemCreated(H item) {
    }

    public void onItemBound(H item) {
    }
}
