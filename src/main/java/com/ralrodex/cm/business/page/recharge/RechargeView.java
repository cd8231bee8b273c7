/*
 * Contract RechargePresenter drives: it receives the resume-and-product rows and the charge card,
 * and supplies the pay host that PayBusiness uses.
 */
package com.ralrodex.cm.business.page.recharge;

import com.ralrodex.cm.business.pay.PayContract;
import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.ChargeCardBean;

import java.util.List;

public interface RechargeView extends PageView {

    void showBalance(double amount, int giftAmount, int chargeCard, int gold);

    PayContract.PayHost getProductLoader();

    void showProducts(List<Object> productInfo);

    void showChargeCard(ChargeCardBean bean);

    /**
     * Leaves the recharge page.
     */
    void closePage();
}
