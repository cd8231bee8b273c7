/*
 * Shows the charge-card summary as a single list row. createView inflates a layout whose root is
 * the TextView itself, and bind writes the bean's resume into it, showing a blank when
 * StringUtils.isEmpty reports the resume empty.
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
import com.teltaza.ebk.provider.api.bean.comic.ChargeCardBean;

/**
 * 充值卡充值跳转
 */

public class ChargeCardViewHolder extends ItemRenderer<ListDataController,ChargeCardBean> {
  private TextView resumeText; // 充值信息

  @Override
  public View createView(Activity activity, ViewGroup parent, ListDataController listener) {
    // The cast requires the root view of single_text_layout to be a TextView.
    resumeText = (TextView) ViewUtils.inflate(activity, R.layout.single_text_layout, null);
    return resumeText;
  }

  @Override
  public void bind(ChargeCardBean data) {
    String resume = StringUtils.isEmpty(data.resume) ? "" : data.resume;
    resumeText.setText(resume);
  }
}
