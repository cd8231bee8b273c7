package com.ralrodex.fk3.page.adapter;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;

/**
 * The controller of an {@link ItemView}: holds the item's data and handles what is done with the item.
 */
public class ItemController<D> extends ListDataController<D> {

    private boolean clickEnabled;

    public ItemController(ItemView item) {
        super(item);
    }

    /**
     * Marks the item as one that opens something when tapped (the adapter passes the item's taps to
     * {@link #onItemClick()}).
     */
    public ItemController<D> setClickEnabled(boolean enabled) {
        clickEnabled = enabled;
        return this;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    /**
     * Makes the controller of each {@link ItemView} of a list (AdapterBuilder.setControllerCreator); null leaves
     * the item the adapter's plain controller.
     */
    public abstract static class Factory implements ListDataController.ControllerCreator {

        @Override
        public ListDataController create(ItemRenderer itemRenderer) {
            return itemRenderer instanceof ItemView ? create((ItemView) itemRenderer) : null;
        }

        public abstract ItemController create(ItemView item);
    }
}
