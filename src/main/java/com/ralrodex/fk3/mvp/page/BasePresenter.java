package com.ralrodex.fk3.mvp.page;

/**
 * Presenter of a page (AbsPageActivity, AbsPageFragment): the page creates it, starts it and
 * passes on its pulls and lifecycle.
 */
public abstract class BasePresenter {

    /**
     * Called once after the page is created: loads the page's first data.
     */
    public void start() {
        refresh(false);
    }

    /**
     * Loads the page's data again.
     *
     * @param isPull true when the user pulled to refresh, false for a retry or a first load
     */
    public abstract void refresh(boolean isPull);

    /**
     * Loads the next page of data; a presenter without paging has nothing more to load.
     */
    public void loadMore() {
    }

    /**
     * The page came to the front.
     */
    public void resume() {
    }

    /**
     * The page left the front.
     */
    public void pause() {
    }

    /**
     * The page is gone: stop what is still loading for it.
     */
    public void destroy() {
    }
}
