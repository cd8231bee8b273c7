package com.teltaza.base.presenter.view;

/**
 * What a page presenter ({@link com.teltaza.base.presenter.AbsPagePresenter}) asks of its page.
 */
public interface IPageView {

    void showLoading();

    void hideLoading();

    void showEmpty();

    /**
     * The account is banned: the page shows so instead of its data.
     */
    void showBanned();

    /**
     * The server warned about the request and nothing is shown yet.
     */
    void showWarning();

    /**
     * @param state result of a full load: 0 succeeded, 1 failed
     */
    void setLoadState(int state);

    /**
     * @param state result of a load-more: 0 succeeded, 1 failed, 2 no more data
     */
    void setLoadMoreState(int state);
}
