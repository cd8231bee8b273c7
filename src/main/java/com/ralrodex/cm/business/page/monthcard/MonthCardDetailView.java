package com.ralrodex.cm.business.page.monthcard;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.PerDayAwardBean;

import org.b.a.d;

/**
 * Detail page contract: card info, user info, daily award, plus message, tip and loading display.
 */
public interface MonthCardDetailView extends PageView {
    void showCardInfo(MonthCardDetail bean);

    void showUserInfo(@d UserInfoBean bean);

    void showPerDayAward(@d PerDayAwardBean bean);

    void showMessage(@d String msg);

    void showLoading();

    void showTips(@d String tips);

    void hideLoading();
}
