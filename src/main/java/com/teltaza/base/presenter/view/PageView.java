package com.teltaza.base.presenter.view;

import android.app.Activity;

/**
 * A page of the app as its presenters see it: it has a name, can show loading, empty and error
 * states, and reports refresh results.
 */
public interface PageView extends IPageView {

    String getPageName();

    Activity getActivity();

    void showError();

    void onLoginRequired();

    void setRefreshState(int state);

    /**
     * @return true while the page is busy (finishing, or not yet ready), so results can wait
     */
    boolean isBusy();
}
