/*
 * Supplies one module's recommended books as a data source, sending the module id from the
 * constructor together with the recommend sex and new-device state that AppStateManager reports at
 * call time.
 */
package com.ralrodex.cm.business;

import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.RecoBaseBean;
import com.ralrodex.cm.data.AppStateManager;

/**按模块加载推荐书籍*/
public class RecoBooksTask extends BookListPresenter{
    private String moduleId;

    public  RecoBooksTask(String moduleId){
        this.moduleId = moduleId;
    }

    @Override
    protected DataSourceBuilder<RecoBaseBean> getCursorKey() {
        return ApiServices.getRecommendApi()
                .getBooksByModuleId(moduleId, AppStateManager.getRecommendSex(), AppStateManager.getNewDeviceState());
    }
}
