/*
 * Lists the user's recharge history, using the bean-bill fragment in its non-bill mode with
 * pull-down enabled.
 */
package com.ralrodex.cm.ui.pay;

import com.ralrodex.cm.data.loader.BaseDataLoader;
import com.ralrodex.cm.loader.SourceProvider;
import com.ralrodex.cm.ui.mdou.AbsMDouFragment;
import com.teltaza.base.data.loader.DataSourceBuilder;
import com.teltaza.base.tools.functional.Supplier;
import com.teltaza.ebk.provider.api.ApiServices;
import com.teltaza.ebk.provider.api.bean.comic.RechargeBean;

/**
 * 充值记录
 */

public class RechargeRecordFragment extends AbsMDouFragment {
  @Override
  public String getTitle() {
    return "M豆账单-全部";
  }

  @Override
  protected boolean isBillMode() {
    return false;
  }

  @Override
  protected BaseDataLoader createDataSource() {
    // The supplier calls getPayHistory each time get is invoked, so each call makes a fresh
    // request builder instead of reusing one kept here.
    return new SourceProvider<>(new Supplier<DataSourceBuilder<RechargeBean>>() {
      @Override
      public DataSourceBuilder<RechargeBean> get() {
        return ApiServices.getTradeApi().getPayHistory();
      }
    });
  }

  @Override
  protected boolean canPullDown() {
    return true;
  }
}
