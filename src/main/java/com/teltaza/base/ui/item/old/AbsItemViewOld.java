package com.teltaza.base.ui.item.old;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;

/**
 * Older form of an item renderer: the view is made by {@link #onCreateView} with its controller
 * (the item business) and shown by {@link #showItem}.
 *
 * @param <B> the item's controller
 * @param <D> the item's data
 */
public abstract class AbsItemViewOld<B extends ListDataController, D> extends ItemRenderer<B, D> {

    @Override
    public View createView(Activity activity, ViewGroup parent, B controller) {
        return onCreateView(activity, parent, controller);
    }

    @Override
    public void bind(D data) {
        showItem(data);
    }

    protected abstract View onCreateView(Activity activity, ViewGroup parent, B itemBusiness);

    protected abstract void showItem(D itemData);
}
