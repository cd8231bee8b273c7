/*
 * Fixed-amount recharge screen. On each resume it requests the product list and the user's
 * balance, and fills a grid of products and the balance text from the two results. Tapping a
 * product starts a payment for it. Intent extras name the book and the source page, and both go
 * into the stat events for the page being shown and for each order created. A pull-zoom layout
 * stretches the header, but its refresh and load-more callbacks finish at once; a second fatal
 * load failure closes the screen.
 */
package com.ralrodex.cm.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.ComicLauncher;
import com.ralrodex.cm.R;
import com.ralrodex.cm.data.ParamMap;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;
import com.teltaza.ebk.provider.api.bean.comic.ProductItemBean;
import com.ralrodex.cm.ui.details.PullZoomLayout;
import com.ralrodex.cm.ui.pay.mgr.EventDispatcher;
import com.ralrodex.cm.ui.pay.mgr.PayOrder;
import com.ralrodex.fk2.api.Api;
import com.ralrodex.fk2.api.config.ApiType;
import com.ralrodex.fk2.ui.AbsLoadActivity;
import com.ralrodex.framework.net.ErrorCodes;
import com.ralrodex.fk3.adapter.ClassItemAdapter;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.utils.LogUtils;
import com.ralrodex.framework.utils.StatUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.utils.StringUtils;

import java.util.List;

/**
 * 定额充值页面
 */
public class PayProductActivity extends AbsLoadActivity {
    /**
     * Book name used in stat events when the intent carries none.
     */
    public static final String DEFAULT_BOOK_NAME = "无（个人中心充值）";
    private GridView gridView;
    private ClassItemAdapter<ProductItemBean> productAdapter;
    private View payHeadView;
    private PullZoomLayout pullZoomLayout;
    private String pageName;
    private String bookName;
    /**
     * Set by the first task result, success or failure. onTaskFailed uses it to tell a later fatal
     * failure from the first one.
     */
    private boolean hasLoaded;
    private TextView balanceText;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The grid has no header rows, so the position indexes the adapter directly. The order
            // carries the product id, its cost and its mbeans value, and the same value is
            // reported as the stat count.
            ProductItemBean item = (ProductItemBean) productAdapter.getItem(position);
            PayOrder order = new PayOrder(item.id, item.getCost(), item.mbeans);
            EventDispatcher.getInstance().startPay(PayProductActivity.this, order, null);
            reportCreateOrder(item.mbeans);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_product_activity);
        // Extras are read first because reportBoxShown uses them. The views are found before the
        // grid and the zoom layout are set up on them.
        readIntentParams();
        initViews();
        initGrid();
        initZoomLayout();
        reportBoxShown();
    }

    private void reportCreateOrder(int mbeans) {
        ParamMap<String, String> map = new ParamMap<>();
        map.put("bookName", bookName);
        map.put("viewName", pageName);
        // 选择商品，创建订单
        StatUtils.onEvent("selectToCreateOrder", map, mbeans);
    }

    private void reportBoxShown() {
        ParamMap<String, String> map = new ParamMap<>();
        map.put("bookName", bookName);
        map.put("viewName", pageName);
        // 定额充值页面展示
        StatUtils.onEvent("quotaRechargeBoxShow", map);
    }

    private void readIntentParams() {
        Intent intent = getIntent();
        pageName = intent.getStringExtra("pageName");
        bookName = intent.getStringExtra("bookName");
        // A missing or empty book name falls back to DEFAULT_BOOK_NAME, while pageName may stay
        // null.
        if (StringUtils.isEmpty(bookName)) {
            bookName = DEFAULT_BOOK_NAME;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the balance after returning from a payment or another
        // screen.
        loadData();
    }

    private void initViews() {
        balanceText = (TextView) findView(R.id.text_balance);
        gridView = (GridView) findView(R.id.grid_view);
        pullZoomLayout = (PullZoomLayout) findView(R.id.pull_layout);
        payHeadView = findView(R.id.layout_pay_head);
        // Pulling up and the refresh indicator are turned off, so only the downward zoom of the
        // header remains.
        pullZoomLayout.setCanPullUp(false);
        pullZoomLayout.setRefreshViewVisible(false);
        setToolbarTitle(getString(R.string.pay_title));
        ((TextView)findClickView(R.id.toolbar_right_tv)).setText(getString(R.string.pay_list));
        // 375 X 92
        int height = ViewUtils.scaleHeight(375, 92);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, height);
        payHeadView.setLayoutParams(layoutParams);
    }

    private void initZoomLayout() {
        pullZoomLayout.setZoomView(payHeadView);
        pullZoomLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // Both callbacks end the pull straight away without loading anything, so a pull
                // only stretches the header.
                pullToRefreshLayout.refreshFinish(0);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshFinish(0);
            }
        });
    }

    private void initGrid() {
        productAdapter = new ClassItemAdapter<>(this, ProductItem.class);
        gridView.setAdapter(productAdapter);
        gridView.setOnItemClickListener(itemClickListener);
    }

    /**
     * onTaskSucceed tells the results of these two requests apart by their ApiType.
     */
    private void loadData() {
        // M豆产品列表获取
        Api.build()
                .Trade_getProductList()
                .start(this);
        // 用户属性获取
        Api.build()
                .User_property()
                .start(this);
    }

    @Override
    public void onTaskSucceed(ApiType type, Object data, Object param) {
        super.onTaskSucceed(type, data, param);
        hasLoaded = true;
        LogUtils.debug(TAG,"data:" + data);
        switch (type) {
            case Trade_getProductList:
                // The product result must be a List of ProductItemBean, and it replaces the grid's
                // data.
                List<ProductItemBean> list = (List<ProductItemBean>) data;
                productAdapter.setData(list);
                break;
            case User_property:
                MDouBean userPropertyBean = (MDouBean) data;
                // The balance shown is the bean's M field, formatted for display.
                int amount = userPropertyBean.M;
                balanceText.setText(StringUtils.formatCount(amount));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTaskFailed(ApiType type, int errorCode, String msg, Object param) {
        // Only a fatal error after an earlier result closes the page. Each load sends two
        // requests, so if both fail fatally, the first only sets hasLoaded and the second calls
        // finish.
        if (ErrorCodes.isFatal(errorCode) && hasLoaded) {
            finish();
        }
        hasLoaded = true;
        return super.onTaskFailed(type, errorCode, msg, param);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The toolbar text was registered through findClickView, so its taps arrive here and open
        // the recharge record.
        switch (v.getId()) {
            case R.id.toolbar_right_tv:
                // 充值记录点击
                StatUtils.onSimpleEvent("rechargeRecordClick");
                ComicLauncher.startRechargeRecord(this);
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageName() {
        return "定额充值页面";
    }
}
