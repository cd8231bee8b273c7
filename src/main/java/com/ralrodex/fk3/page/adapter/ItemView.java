package com.ralrodex.fk3.page.adapter;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;

/**
 * The view of one item of a list that AdapterBuilder builds; an {@link ItemController.Factory} gives it its
 * {@link ItemController}, else it gets the adapter's plain controller.
 */
public abstract class ItemView<D> extends ItemRenderer<ListDataController, D> {
}
