package com.ralrodex.cm.business.page.monthcard.mvp;

import com.teltaza.ebk.provider.api.bean.comic.monthcard.MonthCardCfgBean;

/**
 * Month card page of a user whose card has expired: shows the card to renew.
 */
public interface InvalidCardView extends CardPayView {

    void showCardConfig(MonthCardCfgBean configBean);
}
