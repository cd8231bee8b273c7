/*
 * Supplies spread ad data for the fixed module id "5", passing the recommend sex and new-device
 * state from AppStateManager with each call.
 */
package com.ralrodex.cm.business;

import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.RecoAdsBean;
import com.ralrodex.cm.data.AppStateManager;

public class FixedSpreadAdTask extends BookListPresenter {
    @Override
    protected DataSourceBuilder<RecoAdsBean> getCursorKey() {
        return ApiServices.getRecommendApi().getSpread("5", AppStateManager.getRecommendSex(), AppStateManager.getNewDeviceState());
    }
}
