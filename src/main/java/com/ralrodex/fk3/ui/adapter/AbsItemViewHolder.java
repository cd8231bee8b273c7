package com.ralrodex.fk3.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.ralrodex.fk3.adapter.BaseItemHolder;

/**
 * Row holder written in the item-view form: the row's view is made by {@link #onCreateView} and
 * filled by {@link #onSetItemData} each time the row is bound ({@code data} and
 * {@code position} are already set then).
 */
public abstract class AbsItemViewHolder<D> extends BaseItemHolder<D> {

    @Override
    protected View createView(Activity activity) {
        return onCreateView(activity);
    }

    @Override
    protected void onBind() {
        onSetItemData();
    }

    protected abstract View onCreateView(Activity activity);

    protected abstract void onSetItemData();
}
