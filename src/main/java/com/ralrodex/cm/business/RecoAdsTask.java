/*
 * Supplies spread ad data for the module id given at construction, with the recommend sex and
 * new-device state read from AppStateManager on each call, and replaces the update labels with a
 * single label.
 */
package com.ralrodex.cm.business;

import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.RecoAdsBean;
import com.ralrodex.cm.data.AppStateManager;

public class RecoAdsTask extends BookListPresenter{
    private String moduleId;


    public RecoAdsTask(String moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    protected DataSourceBuilder<RecoAdsBean> getCursorKey() {
        // Logs the module id under mTag before each request.
        LogUtils.debug(mTag,moduleId + "RecoAdsUpsetDataMgr moduleId");
        return ApiServices.getRecommendApi().getSpread(moduleId, AppStateManager.getRecommendSex(), AppStateManager.getNewDeviceState());
    }

    @Override
    protected int[] getUpdateLabels() {
        return new int[]{3};
    }
}
