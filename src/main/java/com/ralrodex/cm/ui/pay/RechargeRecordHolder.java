/*
 * Shows one recharge record as a list row. createView inflates the row and wraps it in a helper,
 * and onBind relies on that helper to fill in the title, time, amount, an HTML payment line and
 * the channel icon from the bound record.
 */
package com.ralrodex.cm.ui.pay;

import android.app.Activity;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.viewholder.BaseViewHolder;
import com.ralrodex.fk3.adapter.BaseItemHolder;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.RechargeRecordBean;

/**
 * 充值记录
 */
public class RechargeRecordHolder extends BaseItemHolder<RechargeRecordBean> {
    private BaseViewHolder itemHelper;

    @Override
    protected View createView(Activity activity) {
        View view = View.inflate(activity, R.layout.item_mdou, null);
        itemHelper = new BaseViewHolder(activity, view);
        return view;
    }

    @Override
    protected void onBind() {
        // With no record bound, the row keeps whatever it showed before.
        if (data == null) {
            return;
        }
        // The payment line is HTML: the channel name in gray, followed by the fee in red.
        String description = "<font color=\"#999999\">通过"
                + itemHelper.getPayName(data.payType)
                + "平台  支付</font>"
                + "<font color=\"#ff6674\">￥" + data.payFee + "</font>";

        // Only a type of exactly "2" selects the monthly title; any other value, null included,
        // selects the normal recharge title.
        itemHelper.setHtmlText(R.id.item_mdou_tv_title,
                ViewUtils.getString("2".equals(data.type) ? R.string.pay_month_title : R.string.pay_title), false);
        itemHelper.setTimeText(R.id.item_mdou_tv_date, data.payTime);
        itemHelper.setMBeanText(R.id.item_mdou_tv_mdou_num, data.content, data.type);
        itemHelper.setHtmlText(R.id.item_mdou_tv_chapter, description, true);
        itemHelper.setRechargeIcon(R.id.item_mdou_iv_cover, "", data.payType);
    }
}
