package com.ralrodex.cm.business.page.monthcard.mvp;

import com.teltaza.ebk.provider.api.bean.comic.base.BaseListBean;
import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardCfgBean;

/**
 * Month card page of a user without a card: shows the card offers and buys the first card.
 */
public interface BuyCardView extends CardPayView {

    void showCardConfig(BaseListBean<MonthCardCfgBean> configBean);
}
