/*
 * An item whose multi-item type is used as a layout resource id; MultiItemAdapter inflates it
 * through LayoutItemHolder.
 */
package com.ralrodex.fk3.adapter;

public final class LayoutItem implements MultiItem {
    private int layoutType;

    public LayoutItem(int layoutType) {
        this.layoutType = layoutType;
    }

    public int getLayoutType() {
        return layoutType;
    }

    @Override
    public int getMultiItemType() {
        return layoutType;
    }
}
