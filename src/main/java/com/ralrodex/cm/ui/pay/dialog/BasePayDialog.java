/*
 * Shared base for the payment-channel dialogs. Each subclass inflates its own layout in createView
 * and then calls fillView. fillView wires the channel and close buttons, shows the item's price
 * and turns the exception line into a tappable QQ contact link. Tapping a channel sends a numeric
 * code to the PayView given at construction and then dismisses the dialog. The close button
 * cancels instead.
 */
package com.ralrodex.cm.ui.pay.dialog;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.pay.PayChannels;
import com.ralrodex.cm.business.pay.PayContract;
import com.ralrodex.cm.business.plugin.pay.info.PayItem;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.framework.utils.CountFormatter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

abstract class BasePayDialog extends DialogDelegate {
    private PayContract.PayView payActionListener;
    private PayItem payItem;
    /**
     * Set in fillView; setupExceptionInfo writes to it, so fillView must assign it first.
     */
    private TextView exceptionInfo;

    BasePayDialog(PayContract.PayView payActionListener, PayItem item) {
        this.payActionListener = payActionListener;
        this.payItem = item;
    }

    protected void fillView(View v) {
        TextView costView = (TextView) findView(v, R.id.text_cost);
        exceptionInfo = (TextView) findView(v, R.id.text_exception_info);
        bindClickListener(v, R.id.ali_pay);
        bindClickListener(v, R.id.wechat_pay);
        bindClickListener(v, R.id.qq_qb_pay);
        bindClickListener(v, R.id.close_btn);
        // The Huawei button is bound and made visible only when isPaySupportedStub is true;
        // otherwise it keeps its layout visibility and gets no click binding.
        if (PayChannels.isPaySupportedStub()) {
            bindClickListener(v, R.id.hua_wei_pay).setVisibility(View.VISIBLE);
        }
        costView.setText(ViewUtils.formatString(R.string.money, new Object[]{StringUtils.formatPrice(payItem.getPrice())}));
        setupExceptionInfo();
    }

    private void setupExceptionInfo() {
        exceptionInfo.setText(CountFormatter.buildQqLinkSpan(ViewUtils.getString(R.string.pay_exception_info),
                ViewUtils.getString(R.string.qq_label),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The QQ tap records a contact event tagged with the item's pay-status
                        // description.
                        UmengStatistics.getInstance().contactUs(PayTextFormatter.describePayStatus(payItem), "QQ群");
                    }
                }));
        // Without LinkMovementMethod, the clickable span in the text would not receive taps.
        exceptionInfo.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // Codes per button: ali_pay 1, wechat_pay 2, qq_qb_pay 4, hua_wei_pay 5. Each of these
        // reports first and then dismisses.
        switch (v.getId()) {
            case R.id.ali_pay:
                payActionListener.selectPayChannel(1);
                dismissDialog();
                break;
            case R.id.wechat_pay:
                payActionListener.selectPayChannel(2);
                dismissDialog();
                break;
            case R.id.qq_qb_pay:
                payActionListener.selectPayChannel(4);
                dismissDialog();
                break;
            // Close calls cancelDialog, not dismissDialog, and does not call the listener here.
            case R.id.close_btn:
                cancelDialog();
                break;
            // text_more_pay is bound only by MarginPayDialog, so only that dialog reaches this
            // case.
            case R.id.text_more_pay:
                payActionListener.onConfirmDialog();
                dismissDialog();
                break;
            case R.id.hua_wei_pay:
                payActionListener.selectPayChannel(5);
                dismissDialog();
                break;
        }
    }
}
