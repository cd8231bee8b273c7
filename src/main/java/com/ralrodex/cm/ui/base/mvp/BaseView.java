package com.ralrodex.cm.ui.base.mvp;

/**
 * View side of the pages' MVP contracts.
 */
public interface BaseView {

    /**
     * Whether the view can still be updated. Presenters check it before a late callback touches
     * the views; a view that can be closed while a request runs overrides it.
     */
    default boolean isActive() {
        return true;
    }
}
