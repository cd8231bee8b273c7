/*
 * Page view that receives each loaded result of type D to show.
 */
package com.ralrodex.cm.business.page.paging;

import com.teltaza.base.presenter.view.PageView;

public interface PagingView<D> extends PageView {
    void showData(D data);
}
