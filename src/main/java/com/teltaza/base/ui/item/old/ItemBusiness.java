package com.teltaza.base.ui.item.old;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;

/**
 * The controller of an {@link AbsItemViewOld}: holds the item's data and passes it to the view.
 * Subclasses add the item's actions.
 */
public class ItemBusiness<D> extends ListDataController<D> {

    public ItemBusiness(ItemRenderer renderer) {
        super(renderer);
    }
}
