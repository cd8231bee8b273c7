/*
 * Abstract renderer that creates an item view for its controller, binds item data into it and
 * inherits click binding from ClickBinder. getView casts the generic controller to the subclass
 * type without a check. matchesType compares a class's hash code with typeHash, which stays 0
 * until setTypeHash is called.
 */
package com.teltaza.base.ui.adapter2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.teltaza.base.widgets.delegate.ClickBinder;

/**
 * Renders the view of a list item.
 */
public abstract class ItemRenderer<B extends ListDataController, D> extends ClickBinder {
    /**
     * Hash code of the item class this renderer handles.
     */
    private int typeHash = 0;

    public abstract View createView(Activity activity, ViewGroup parent, B controller);

    public final View getView(Activity activity, ViewGroup parent, ListDataController controller) {
        return createView(activity, parent, (B)controller);
    }

    public abstract void bind(D data);

    public boolean matchesType(Class cls) {
        return cls.hashCode() == typeHash;
    }

    public void setTypeHash(int typeHash) {
        this.typeHash = typeHash;
    }
}
