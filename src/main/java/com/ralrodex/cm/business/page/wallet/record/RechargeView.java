/*
 * Callbacks for the payment history page: the loaded records and an error message.
 */
package com.ralrodex.cm.business.page.wallet.record;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.RechargeBean;

public interface RechargeView extends PageView{

    void showRecharges(RechargeBean rechargeBean);

    void showError(String error);
}
