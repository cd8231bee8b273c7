/*
 * Supplies the data source of finished books by overriding getCursorKey with the book API's
 * finished list request.
 */
package com.ralrodex.cm.business;

import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.SortBookListBean;

public class FinishedSortTask extends BookListPresenter {
    @Override
    protected DataSourceBuilder<SortBookListBean> getCursorKey() {
        return ApiServices.getBookApi().getFinished();
    }
}
