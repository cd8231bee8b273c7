/*
 * Supplies the paging presenter with pages of replies, fetched from the message API and loaded in
 * the background.
 */
package com.ralrodex.cm.data.source;

import com.ralrodex.cm.business.page.paging.PagingPresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.ReplyBean;

import io.reactivex.Single;

/**
 * The replies to my comments, 10 a page from the given cursor.
 */
public class ReplySource implements PagingPresenter.DataSource<ReplyBean> {
    private static final String PAGE_SIZE = "10";

    @Override
    public Single<ReplyBean> load(boolean forceRefresh, String cursor) {
        // The presenter's cursor and the fixed page size are sent as request parameters;
        // forceRefresh is handed to the request unchanged.
        return ApiServices.getMessageApi().myReply().setForceRefresh(forceRefresh)
                .addParam("cursor", cursor).addParam("count", PAGE_SIZE).loadOnBackground();
    }
}
