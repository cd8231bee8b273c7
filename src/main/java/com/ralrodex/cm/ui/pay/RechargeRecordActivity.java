/*
 * Hosts the recharge history in a ViewPager holding RechargeRecordFragment, and owns the month
 * header above it. The fragment drives that header through the BillListener callbacks:
 * setMonthTitle shows it with a month label, hideMonthHeader hides it, setPullEnabled ties it to
 * the pull state, and showTotal does nothing.
 */
package com.ralrodex.cm.ui.pay;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.FragmentTabAdapter;
import com.ralrodex.cm.ui.mdou.AbsMDouFragment;
import com.ralrodex.fk2.ui.AbsLoadActivity;
import com.teltaza.base.utils.ViewUtils;

/**
 * 个人中心-充值记录
 */

public class RechargeRecordActivity extends AbsLoadActivity implements AbsMDouFragment.BillListener {

  /**
   * This array has a single entry, so the pager holds one page.
   */
  private Class[] fragmentClasses = {RechargeRecordFragment.class};

  private ViewPager viewPager; // pager
  private FragmentTabAdapter pagerAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recharge_record);
    initViews();
  }

  private void initViews() {
    setToolbarTitle(getString(R.string.pay_list));
    viewPager = findView(R.id.mt_view_pager);
    monthLayout = findView(R.id.item_mdou_month_layout);
    monthText = findView(R.id.item_mdou_bill_month_tv);
    pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentClasses);
    viewPager.setAdapter(pagerAdapter);
  }

  @Override
  public void showTotal(String title) {
  }

  @Override
  public void setMonthTitle(String month) {
    monthLayout.setVisibility(View.VISIBLE);
    monthText.setText(month);
  }

  private View monthLayout;
  private TextView monthText;

  @Override
  public void hideMonthHeader() {
    monthLayout.setVisibility(View.GONE);
  }

  @Override
  public void setPullEnabled(boolean pullEnabled) {
    // The month header shows while pulling is disabled and hides while it is enabled.
    ViewUtils.setVisible(monthLayout, !pullEnabled);
  }

  @Override
  public String getPageName() {
    return "充值二级-充值记录";
  }
}
