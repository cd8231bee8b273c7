package com.teltaza.base.presenter.view;

/**
 * A page that shows the data of type D its presenter loads.
 */
public interface ISimplePageView<D> extends IPageView {

    void showData(D pageData);
}
