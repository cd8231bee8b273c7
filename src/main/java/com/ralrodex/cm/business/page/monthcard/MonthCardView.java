/*
 * View contract for the month card purchase page: it shows the card config list, takes the chosen
 * pay item with its channel, and supplies a pay host and page name.
 */
package com.ralrodex.cm.business.page.monthcard;

import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardCfgBean;

public interface MonthCardView extends PageView {

    void showCardList(BaseListBean<MonthCardCfgBean> l);

    void setPayItem(PayItem payItem, int channel);

    PayContract.PayHost getPayHost();

    String getPageName();

    void showLoading();

    void hideLoading();
}
