/*
 * View contract for a month card detail page: callers push card, user and per-day award data into
 * it and drive its messages, tips and loading indicator.
 */
package com.ralrodex.cm.business.page.monthcard;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.UserInfoBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.PerDayAwardBean;

import org.jetbrains.annotations.NotNull;

public interface MonthCardDetailView extends PageView {
    void showCardInfo(MyMonthCard bean);

    void showUserInfo(@NotNull UserInfoBean bean);

    void showPerDayAward(@NotNull PerDayAwardBean bean);

    void showMessage(@NotNull String msg);

    void showLoading();

    void showTips(@NotNull String tips);

    void hideLoading();
}
