/*
 * Builds the details view for a prop that the user cannot afford. It inflates a layout and fills
 * it from the AcclaimRechargeItem given at construction: the prop icon, name and price, the user's
 * two balances, and the amount still missing. The item is read only when createView runs.
 * PayDialogController does not show this view on its own; it takes the view from createContentView
 * and embeds it in a MarginPayDialog.
 */
package com.ralrodex.cm.ui.pay.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.plugin.pay.info.AcclaimRechargeItem;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;
import com.teltaza.ebk.provider.api.bean.comic.acclaim.AcclaimPropItem;

public class AcclaimPropDialog extends DialogDelegate {

    private AcclaimRechargeItem acclaimItem;

    public AcclaimPropDialog(AcclaimRechargeItem acclaimItem) {
        this.acclaimItem = acclaimItem;
    }

    @Override
    protected View createView(Activity activity) {
        View contentView = ViewUtils.inflate(activity, R.layout.pay_acclaim_prop_dialog);
        bindPropView(contentView);
        return contentView;
    }

    private void bindPropView(View view) {
        ImageView coverView = (ImageView) findView(view, R.id.above_titile_img);
        TextView propName = (TextView) findView(view, R.id.text_chapter_title);
        TextView originPrice = (TextView) findView(view, R.id.text_origin_price);
        TextView balance = (TextView) findView(view, R.id.text_balance);
        TextView needRecharge = (TextView) findView(view, R.id.text_need_m_dou);
        // getProp must return a non-null prop, because its fields are read directly below.
        AcclaimPropItem propItem = acclaimItem.getProp();
        ImgLoader.display(propItem.icon, coverView, R.drawable.default_img_cover_1_5);
        propName.setText(propItem.name);
        originPrice.setText(ViewUtils.formatString(R.string.dialog_m_dou, new Object[]{StringUtils.formatCount(propItem.getPrice())}));
        // The balance text takes two counts from the same bean, M first and mcoupons second.
        balance.setText(ViewUtils.formatString(R.string.buy_dialog_balance, new Object[]{StringUtils.formatCount(acclaimItem.getMDouBean().M),
                StringUtils.formatCount(acclaimItem.getMDouBean().mcoupons)}));
        // The shortfall text shows getAmount, formatted as a count.
        needRecharge.setText(ViewUtils.formatString(R.string.text_balance_not_enough, new Object[]{StringUtils.formatCount(acclaimItem.getAmount())}));
    }
}
