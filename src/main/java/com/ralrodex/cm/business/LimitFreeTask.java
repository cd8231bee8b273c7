/*
 * Supplies the limited-free recommend data source; getCursorKey reads the recommend sex and
 * new-device state from AppStateManager each time it is called, so changes apply on the next call.
 */
package com.ralrodex.cm.business;

import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;
import com.ralrodex.cm.data.AppStateManager;

/**推荐限免加载类*/
public class LimitFreeTask extends BookListPresenter {
    @Override
    protected DataSourceBuilder<RecoBaseBean> getCursorKey() {
        return ApiServices.getRecommendApi()
                .getLimitFree(AppStateManager.getRecommendSex(), AppStateManager.getNewDeviceState());
    }
}
