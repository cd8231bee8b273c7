/*
 * Callbacks for the book details page, which also inherits subscription and page-view callbacks.
 */
package com.ralrodex.cm.business.page.detail;

import com.ralrodex.cm.business.subscribe.SubscribeContract;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.BookDetailsBean;

import io.reactivex.annotations.NonNull;

public interface BookDetailsView extends SubscribeContract.Callback, PageView {

    void showDetails(@NonNull BookDetailsBean detailsBean);

    void showDiscount(double discount);

    /**
     * Receives the next chapter number, or -1 when read history could not be resolved.
     */
    void showCardCount(int count);

    void onBookUnavailable();

}
