package com.teltaza.base.widgets.holder;

import android.app.Activity;
import android.view.View;

import com.teltaza.base.widgets.delegate.DialogDelegate;

/**
 * The content of a dialog, shown through {@link DialogDelegate#attachTo}: subclasses make the view
 * in {@link #createContentView(Activity)} and close the dialog with dismissDialog or cancelDialog.
 */
public abstract class AbsDialogViewHolder extends DialogDelegate {

    @Override
    protected final View createView(Activity act) {
        return createContentView(act);
    }

    protected abstract View createContentView(Activity activity);
}
