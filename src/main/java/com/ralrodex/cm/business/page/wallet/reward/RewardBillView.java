/*
 * Callbacks for the reward bill page: loaded bills and an error message.
 */
package com.ralrodex.cm.business.page.wallet.reward;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.MDouRewardBillBean;

public interface RewardBillView extends PageView {
    void showRewardBills(MDouRewardBillBean billBean);
    void showError(String error);
}
