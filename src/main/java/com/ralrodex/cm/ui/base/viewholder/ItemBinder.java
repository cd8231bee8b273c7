package com.ralrodex.cm.ui.base.viewholder;

/**
 * One kind of row of an {@link AwardListAdapter}: which items it shows, its layout, and how an
 * item is bound into the row.
 *
 * @param <T> the item type
 */
public interface ItemBinder<T> {

    /**
     * True when this binder shows the item at position; the adapter asks its binders in the order
     * they were registered and takes the first that accepts.
     */
    boolean filter(T item, int position);

    int getLayoutId();

    /**
     * Fills the row of holder with item.
     *
     * @param itemCount the number of items in the adapter
     */
    void bindItem(BaseViewHolder holder, T item, int position, int itemCount);
}
