/*
 * Supplies the paging presenter with pages of received praises, fetched from the message API and
 * loaded in the background.
 */
package com.ralrodex.cm.data.source;

import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ReceivePariseBean;

import io.reactivex.Single;

/**
 * The praises my comments received, 10 a page from the given cursor.
 */
public class ReceivePraiseSource implements PagingPresenter.DataSource<ReceivePariseBean> {
    private static final String PAGE_SIZE = "10";

    @Override
    public Single<ReceivePariseBean> load(boolean forceRefresh, String cursor) {
        // The presenter's cursor and the fixed page size are sent as request parameters, and
        // forceRefresh is passed on to the request as given.
        return ApiServices.getMessageApi().likeReceived().setForceRefresh(forceRefresh)
                .addParam("cursor", cursor).addParam("count", PAGE_SIZE).loadOnBackground();
    }
}
