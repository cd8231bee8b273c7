/*
 * Payment-channel dialog for freight items. It inflates the freight layout and runs the shared
 * fillView, with the discounts section hidden.
 */
package com.ralrodex.cm.ui.pay.dialog;

import android.app.Activity;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.teltaza.base.utils.ViewUtils;

class FreightPayDialog extends BasePayDialog {
    private PayItem freightPayItem;

    FreightPayDialog(PayContract.PayView ackListener, PayItem item) {
        super(ackListener, item);
        freightPayItem = item;
    }

    @Override
    protected View createView(Activity activity) {
        View contentView = ViewUtils.inflate(activity, R.layout.pay_freight_dialog);
        fillView(contentView);
        return contentView;
    }

    @Override
    protected void fillView(View v) {
        // The base wiring runs first; hiding happens afterwards on the same inflated view.
        super.fillView(v);
        findView(v, R.id.to_pay_discounts_layout).setVisibility(View.GONE);
    }
}
