/*
 * Builds the user info page by zipping the profile request with a config lookup of the log-off
 * switch, then shows both through UserInfoView. The zip function stores the switch in
 * logOffEnabled as a side effect and passes the profile through unchanged. onPageDataUpdated later
 * reads that field, so it reflects the most recent zip; any value other than 1 disables log-off.
 */
package com.ralrodex.cm.account.presenter;

import com.ralrodex.cm.account.view.UserInfoView;
import com.teltaza.base.data.base.Dict;
import com.teltaza.base.data.base.ParamMap;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

import io.reactivex.Single;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;

import org.jetbrains.annotations.NotNull;

public class UserInfoPresenter extends AbsPagePresenter<UserInfoBean> {

    private UserInfoView view;
    private boolean logOffEnabled = false;

    public UserInfoPresenter(@NonNull UserInfoView view) {
        super(view);
        this.view = view;
    }

    @NotNull
    @Override
    protected Single<UserInfoBean> getPageDataSrc(boolean refresh, boolean cache) {
        Single<UserInfoBean> infoSrc = ApiServices.getUserApi().getInfo()
                .setForceRefresh(refresh)
                .toSingle();
        Dict param = new Dict();
        param.put("value", 0);
        // A failed config lookup is replaced by a Dict with value 0, so it hides log-off instead
        // of failing the page; only a failed profile request fails the zipped Single.
        Single<Dict> logOffSrc = ApiServices.getConfigApi().valueOf$LogOff().build()
                .onErrorReturnItem(param);
        return Single.zip(infoSrc, logOffSrc, new BiFunction<UserInfoBean, ParamMap, UserInfoBean>() {

            @Override
            public UserInfoBean apply(UserInfoBean bean, ParamMap param) throws Exception {
                if (param.getInt("value") == 1) {
                    logOffEnabled = true;
                } else {
                    logOffEnabled = false;
                }
                return bean;
            }

        });
    }

    @Override
    protected void onPageDataUpdated(@NonNull UserInfoBean data, boolean refresh, boolean cache) {
        view.showUserInfo(data);
        view.showLogOffState(logOffEnabled);
    }

}
