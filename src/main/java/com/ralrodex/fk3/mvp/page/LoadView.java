package com.ralrodex.fk3.mvp.page;

/**
 * What a page presenter asks of its page while loading.
 */
public interface LoadView {

    /**
     * The request needs a logged-in user.
     */
    void openLogin();

    void showLoading();

    void hideLoading();

    void showNoNetwork();

    /**
     * The load failed; the page offers a retry.
     */
    void showError();

    /**
     * State of the pull-to-refresh header after a refresh.
     */
    void setHeaderState(int state);

    /**
     * State of the load-more footer after a load-more.
     */
    void setFooterState(int state);

    boolean isVisibleToUser();
}
