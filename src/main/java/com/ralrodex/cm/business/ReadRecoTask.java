/*
 * Supplies the rank API's read list as its data source and overrides isAdEnabled so it always
 * returns false for this task.
 */
package com.ralrodex.cm.business;

import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;

public class ReadRecoTask extends BookListPresenter{
    @Override
    protected DataSourceBuilder<RecoBaseBean> getCursorKey() {
        return ApiServices.getRankApi().read();
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }
}
