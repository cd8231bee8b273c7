package com.ralrodex.cm.ui.base.mvp;

/**
 * Presenter side of the pages' MVP contracts. A presenter overrides the steps its page has; the
 * others do nothing (a page without paging loads nothing more, one without a start step starts
 * nothing).
 */
public interface BasePresenter {

    /**
     * The page is shown: load its first data.
     */
    default void start() {
    }

    /**
     * The page is hidden: stop what start began.
     */
    default void stop() {
    }

    /**
     * Load the page's data again from the start.
     */
    default void refresh() {
    }

    /**
     * Load the next page of data.
     */
    default void loadMore() {
    }
}
