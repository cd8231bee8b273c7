/*
 * Shows the coupon record list on the wallet page. createPresenter inflates the layout and builds
 * the list and its adapter. It then creates a CouponPresenter with this fragment as its view. The
 * presenter delivers rows through onDataLoaded, which replaces the adapter's data.
 */
package com.ralrodex.cm.ui.pay.bill;

import android.os.Bundle;
import android.widget.ListView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.coupon.CouponRecordView;
import com.ralrodex.cm.business.page.wallet.CouponPresenter;
import com.teltaza.ebk.provider.api.bean.comic.CouponBean;
import com.teltaza.ebk.provider.api.bean.comic.CouponCountBean;
import com.ralrodex.cm.ui.pay.coupon.CouponCountItem;
import com.ralrodex.cm.ui.pay.coupon.CouponItem;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.ralrodex.fk3.mvp.page.BasePresenter;
import com.ralrodex.framework.ui.refreshview.PullableListView;

import java.util.ArrayList;

/**
 * 优惠券消费记录
 */
public class CouponRecordFragment extends AbsRecordFragment implements CouponRecordView {

    private CouponPresenter presenter;
    private PullableListView listView;
    private ListAdapter2 adapter;

    public static CouponRecordFragment newInstance() {
        return new CouponRecordFragment();
    }

    @Override
    protected BasePresenter createPresenter(Bundle savedInstanceState) {
        // The views and adapter come first so they exist before the presenter, which holds this
        // fragment, can call onDataLoaded.
        inflateLayout(R.layout.fragment_record);
        initViews();

        presenter = newPresenter();
        return presenter;
    }

    @Override
    protected void setRefreshLayout(PullToRefreshLayout refreshLayout) {
        super.setRefreshLayout(refreshLayout);
        // Pull-down is off here, and the hosting CouponActivity refreshes this page through
        // refreshData instead.
        refreshLayout.setCanPullDown(false);
    }

    private void initViews() {
        listView = (PullableListView) findView(R.id.fragment_list_listview);
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }


    private ListAdapter2 createAdapter() {
        // The list given to onDataLoaded may mix CouponCountBean and CouponBean entries, and each
        // class is paired with its own item class.
        return new AdapterBuilder()
                .register(CouponCountBean.class, CouponCountItem.class)
                .register(CouponBean.class, CouponItem.class)
                .build(getActivity());
    }

    private CouponPresenter newPresenter() {
        return new CouponPresenter(this);
    }


    @Override
    public ListView getListView() {
        // CouponActivity reads this to allow a page pull only while this list is at its top.
        return listView;
    }


    @Override
    public String getPageName() {
        return "M券记录页面";
    }

    @Override
    public void onDataLoaded(ArrayList<Object> coupons) {
        adapter.setData(coupons);
    }
}
