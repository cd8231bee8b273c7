package com.teltaza.base.widgets.delegate;

import android.view.View;

public abstract class ClickBinder implements View.OnClickListener {
    protected String className;

    public ClickBinder() {
        // This is the runtime subclass's simple name, not ClickBinder's.
        this.className = this.getClass().getSimpleName();
    }

    /**
     * The cast is unchecked: a mismatched type throws ClassCastException where the result is
     * assigned. A null root gives null.
     */
    public <V extends View> V findView(View view, int resId) {
        if (view == null) {
            return null;
        }
        return (V) view.findViewById(resId);
    }

    /**
     * Finds the view with the given id and and binds the click listener to the found view if not null.
     *
     * @param view  The root view.
     * @param resId The id of the view to bind to.
     * @param <V>   The type of view
     * @return The found view with proper type.
     */
    public <V extends View> V bindClickListener(View view, int resId) {
        V tempView = findView(view, resId);
        if (tempView != null) {
            tempView.setOnClickListener(this);
        }
        return tempView;
    }

    public <V extends View> V bindClickListener(View view, int resId, View.OnClickListener listener) {
        V tempView = findView(view, resId);
        if (tempView != null) {
            tempView.setOnClickListener(listener);
        }
        return tempView;
    }

    /**
     * Empty by default. Subclasses override it to handle views bound through
     * bindClickListener(view, resId).
     */
    @Override
    public void onClick(View v) {

    }
}
