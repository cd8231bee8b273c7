package com.ralrodex.cm.business.page.monthcard.mvp;

import com.ralrodex.cm.business.pay.CompatPayResult;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.fk3.mvp.page.LoadView;

/**
 * What the buying month card pages share: the host the payment runs in and the end of a purchase.
 */
public interface CardPayView extends LoadView {

    /**
     * The pay host (channel dialog, recharge page) of a purchase started on this page.
     */
    PayContract.PayHost createPayHandler();

    /**
     * A purchase ended; orderId is the number buy() gave it.
     */
    void onPayResult(CompatPayResult result, int orderId);

    /**
     * The card offers are loading.
     */
    void cancelVisibilityTask();

    /**
     * Where the page was opened from, for the purchase statistics.
     */
    String getPageName();
}
