/*
 * Payment-channel dialog for one product. PayDialogController uses it for fixed recharge items and
 * for any item already marked selected. A selected item activates the root layout, switches the
 * pay-way text to its reset wording and shows the failure note in place of the recharge label; an
 * unselected item does the reverse. The amount line shows a gray fixed label for month cards and
 * freight, and the item's amount formatted as a count for everything else.
 */
package com.ralrodex.cm.ui.pay.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.plugin.pay.info.FreightPayInfo;
import com.ralrodex.cm.business.plugin.pay.info.MonthCardPayItem;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;

class ProductPayDialog extends BasePayDialog {

    private PayItem productPayItem;

    ProductPayDialog(PayContract.PayView ackListener, PayItem item) {
        super(ackListener, item);
        productPayItem = item;
    }

    @Override
    protected View createView(Activity activity) {
        View contentView = ViewUtils.inflate(activity, R.layout.pay_product_dialog);
        fillView(contentView);
        return contentView;
    }

    @Override
    protected void fillView(View v) {
        super.fillView(v);
        View layout = findView(v, R.id.layout_root);
        TextView textPayWay = (TextView) findView(v, R.id.text_pay_way);
        TextView textMDou = (TextView) findView(v, R.id.text_m_dou);
        TextView textPayFail = (TextView) findView(v, R.id.text_pay_fail);
        TextView textRecharge = (TextView) findView(v, R.id.text_recharge_label);
        // Every product dialog hides the discounts section, whatever the item type.
        findView(v, R.id.to_pay_discounts_layout).setVisibility(View.GONE);
        // Read once and used for the four state-dependent views below.
        boolean isActivated = productPayItem.isSelected();

        layout.setActivated(isActivated);
        textPayWay.setText(isActivated ? R.string.pay_way_reset : R.string.pay_way);
        textPayFail.setVisibility(isActivated ? View.VISIBLE : View.GONE);
        textRecharge.setVisibility(isActivated ? View.GONE : View.VISIBLE);

        // Month card is checked before freight; any other type, including fixed recharge, falls
        // through to the amount text.
        if (productPayItem instanceof MonthCardPayItem) {
            textMDou.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            textMDou.setText(R.string.month_card);
        } else if (productPayItem instanceof FreightPayInfo) {
            textMDou.setTextColor(ViewUtils.getColor(R.color.standard_text_color_light_gray));
            textMDou.setText(R.string.freight_buy);
        } else {
            // For example, an amount of 60 fills dialog_m_dou with formatCount(60).
            textMDou.setText(ViewUtils.formatString(R.string.dialog_m_dou,
                    new Object[]{StringUtils.formatCount(productPayItem.getAmount())}));
        }
    }
}
