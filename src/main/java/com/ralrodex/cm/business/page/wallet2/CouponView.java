/*
 * View contract for a page that shows one loaded CouponListBean.
 */
package com.ralrodex.cm.business.page.wallet2;

import com.teltaza.base.presenter.view.PageView;
import com.teltaza.ebk.provider.api.bean.comic.CouponListBean;

public interface CouponView extends PageView {
    void showCoupons(CouponListBean bean);
}
