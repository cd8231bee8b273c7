/*
 * Renders the header row of the recharge grid: the recharge description plus a discount label.
 * bind shows the bean's resume when it has one; otherwise it shows the default select-pay prompt
 * with the discount label hidden.
 */
package com.ralrodex.cm.ui.pay;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;

/**
 * 充值描述信息
 */

public class ResumeHeadHolder extends ItemRenderer<ListDataController,ResumeBean> {
  private TextView selectPayText;
  private TextView discountText;
  private Activity activity;

  @Override
  public View createView(Activity context, ViewGroup parent, ListDataController callback) {
    activity = context;
    View rootView = ViewUtils.inflate(context, R.layout.pay_product_head_layout);
    selectPayText = findView(rootView, R.id.text_select_pay);
    discountText = findView(rootView, R.id.tv_discount);
    return rootView;
  }

  @Override
  public void bind(ResumeBean data) {
    String resume = data.resume;
    // The color is set on every bind, so a reused header does not keep an earlier color.
    selectPayText.setTextColor(ViewUtils.getColor(R.color.standard_text_color_black));
      if (StringUtils.isEmpty(resume)) {
        selectPayText.setText(ViewUtils.getString(R.string.select_pay));
        // INVISIBLE keeps the label's space, so the header keeps its layout in both cases.
        discountText.setVisibility(View.INVISIBLE);
      } else {
        selectPayText.setText(resume);
        discountText.setVisibility(View.VISIBLE);
      }
  }
}
