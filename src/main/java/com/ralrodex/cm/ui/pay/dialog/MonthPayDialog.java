/*
 * Payment-channel dialog for buying a monthly card. It inflates the month layout and runs the
 * shared fillView, with the discounts section hidden.
 */
package com.ralrodex.cm.ui.pay.dialog;

import android.app.Activity;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.teltaza.base.utils.ViewUtils;

/**
 * 月卡购买Dialog
 */
class MonthPayDialog extends BasePayDialog {
    private PayItem monthPayItem;

    MonthPayDialog(PayContract.PayView ackListener, PayItem item) {
        super(ackListener, item);
        monthPayItem = item;
    }

    @Override
    protected View createView(Activity activity) {
        View contentView = ViewUtils.inflate(activity, R.layout.pay_month_dialog);
        fillView(contentView);
        return contentView;
    }

    @Override
    protected void fillView(View v) {
        // The base wiring runs first so that the buttons and price are filled before the section
        // is hidden.
        super.fillView(v);
        findView(v, R.id.to_pay_discounts_layout).setVisibility(View.GONE);
    }
}
