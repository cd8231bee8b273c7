/*
 * Callbacks UserInfoPresenter invokes after each page update: profile data first, then log-off
 * visibility.
 */
package com.ralrodex.cm.account.view;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;

public interface UserInfoView extends PageView {

    void showUserInfo(UserInfoBean data);

    void showLogOffState(boolean enabled);

}
