package com.ralrodex.cm.ui.base.mvp;

/**
 * View side of the pages' MVP contracts.
 */
public interface BaseView {

    /**
     * Shows the page's loading prompt, or hides it when the load has ended.
     */
    void showLoading(boolean isLoading);

    /**
     * Shows the error prompt for a result code (10 is the network-warning retry prompt).
     */
    void showError(int code);

    /**
     * Whether the view can still be updated. Presenters check it before a late callback touches
     * the views; a view that can be closed while a request runs overrides it.
     */
    default boolean isActive() {
        return true;
    }
}
