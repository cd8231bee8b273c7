/*
 * Shows the M券 list: a header row with the total and soon-expiring counts, then either each coupon
 * or an empty-state row. The presenter delivers data to showCoupons, which rebuilds the item list,
 * refreshes the adapter and, the first time only, installs a scroll listener. That listener keeps
 * the toolbar transparent while the first row is visible and opaque otherwise, using two setters
 * guarded by the toolbarTransparent flag so each change is applied once. Loading and error states
 * force the opaque toolbar, and the help icon opens the about page with the app version.
 */
package com.ralrodex.cm.ui.pay.wallet;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.wallet2.CouponView;
import com.ralrodex.cm.business.page.wallet.CouponListPresenter;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.ui.base.EmptyItemHolder;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.GeneralPullZoomLayout;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.ebk.provider.api.bean.comic.CouponListBean;

import java.util.ArrayList;

/**
 * M券列表
 */
public class CouponListActivity extends AbsPageActivity implements CouponView {

    /**
     * Query prefix put between the about-page URL and the app version name.
     */
    private static final String VERSION_PARAM = "?appVer=";

    private CouponListPresenter presenter;

    private PullableListView listView;
    private GeneralPullZoomLayout pullZoomLayout;
    private ListAdapter2 adapter;
    private View toolbarLayout;
    private TextView titleView;
    private ImageView backView;
    /**
     * Starts false, so setToolbarOpaque does nothing until setToolbarTransparent has run once.
     */
    private boolean toolbarTransparent;
    private View bottomLine;
    private ImageView rightImage;
    private AbsListView.OnScrollListener scrollListener;

    /**
     * Reused for every load: cleared and refilled in showCoupons, then handed to the adapter.
     */
    private ArrayList<Object> items = new ArrayList<>();

    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must be set before initView looks up its views, and the page statistics event
        // is sent once per creation.
        setContentView(R.layout.coupon_list_activity);
        initView();
        UmengStatistics.getInstance().couponPage();
        presenter = createListPresenter();
        return presenter;
    }

    @Override
    protected void bindRefreshLayout(PullToRefreshLayout refreshLayout) {
        super.bindRefreshLayout(refreshLayout);
        // Makes the refresh view's background transparent.
        refreshLayout.setRefreshViewBgColor(Color.TRANSPARENT);
    }

    /**
     * 创建页面的presenter
     */
    private CouponListPresenter createListPresenter() {
        Intent intent = getIntent();
        int count = intent.getIntExtra("count", -1);
        return new CouponListPresenter(this, -1);
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig config) {
        config.translucentStatusBar = true;
    }

    private void initView() {
        initToolbar();
        pullZoomLayout = findView(R.id.pull_layout);
        pullZoomLayout.setLoadMoreViewBgColor(ViewUtils.getColor(R.color.default_page_bg));
        View rootLayout = findView(R.id.root_layout);
        int screenHeight = ViewUtils.getScreenSize()[1];
        // Index 1 of the screen size is the height; the root layout is made 40 dp taller than the
        // screen.
        ViewUtils.setHeight(rootLayout, screenHeight + ViewUtils.dpToPx(40));

        listView = findView(R.id.recycler_view);
        adapter = createAdapter();
        listView.setAdapter(adapter);
    }

    private void initToolbar() {
        setToolbarTitle(ViewUtils.getString(R.string.m_coupon_page_title));
        toolbarLayout = findView(R.id.toolbar_layout);
        titleView = findView(R.id.toolbar_title);
        backView = findView(R.id.toolbar_back);
        bottomLine = findView(R.id.toolbar_bottom_line);
        //设置导航栏帮助按钮
        rightImage = (ImageView) findClickableView(R.id.toolbar_right_img);
    }

    /**
     * 标题栏设为透明样式
     */
    private void setToolbarTransparent() {
        // The flag makes repeated calls from onScroll cheap: the views are only changed when the
        // style really switches.
        if (toolbarTransparent) {
            return;
        }
        toolbarTransparent = true;
        toolbarLayout.setBackgroundColor(ViewUtils.getColor(R.color.transparent));
        titleView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_white));
        rightImage.setImageResource(R.drawable.mdou_question);
        backView.setImageResource(R.drawable.toolbar_back);
        bottomLine.setVisibility(View.INVISIBLE);
        // The status bar is switched along with the toolbar so both share the same style.
        ViewUtils.setStatusBarTransparent(this);
    }

    private void setToolbarOpaque() {
        if (!toolbarTransparent) {
            return;
        }
        toolbarTransparent = false;
        toolbarLayout.setBackgroundColor(ViewUtils.getColor(R.color.white));
        titleView.setTextColor(ViewUtils.getColor(R.color.black_text_first_level));
        rightImage.setImageResource(R.drawable.question);
        backView.setImageResource(R.drawable.icon_top_back_arrow);
        bottomLine.setVisibility(View.VISIBLE);
        ViewUtils.setStatusBarDefault(this);
    }

    private ListAdapter2 createAdapter() {
        // Maps each model class to its holder: the IntPair header to CouponHeaderHolder,
        // WalletItem to the empty-state holder, and CouponViewHolder registered without a model
        // class.
        return new AdapterBuilder()
                .addHolder(IntPair.class, CouponHeaderHolder.class)
                .addHolder(CouponViewHolder.class)
                .addHolder(WalletItem.class, EmptyItemHolder.class)
                .build(getActivity());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.toolbar_right_img) {
            // Builds the about-page URL with "?appVer=" and the version name, logs it and opens
            // it.
            StringBuilder linkUrl = new StringBuilder(WebUrls.getAboutMobileUrl());
            linkUrl.append(VERSION_PARAM).append(AppConfig2.getInstance().getVersionName());
            LogUtils.debug("app_version", "------------------linkUrl = " + linkUrl.toString());
            ActivityNavigator.openWebSubject(this, linkUrl.toString(), null, getPageName());
        }
    }

    @Override
    public void showCoupons(CouponListBean couponListBean) {
        // After a load the list shows the header at the top, so the toolbar starts transparent.
        setToolbarTransparent();
        items.clear();
        // IntPair carries the total in first and the soon-expiring count in second, which
        // CouponHeaderHolder reads in bind.
        IntPair counts = new IntPair();
        counts.first = couponListBean.total;
        counts.second = couponListBean.expireSoon;
        items.add(counts);
        // A null or empty list still yields two rows, the header and an empty-state item, so the
        // header always shows.
        if (couponListBean.list == null || couponListBean.list.size() == 0) {
            items.add(new WalletItem(ViewUtils.getString(R.string.no_coupon),
                    R.drawable.content_empty_transparent_no_msg));
        } else {
            items.addAll(couponListBean.list);
        }
        adapter.setData(items);
        adapter.notifyDataSetChanged();

        // The listener is created and attached only on the first load; later loads reuse it.
        if (scrollListener == null) {
            scrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only position 0, the header row, keeps the transparent style; any scroll
                    // past it switches to opaque.
                    if (firstVisibleItem == 0) {
                        setToolbarTransparent();
                    } else {
                        setToolbarOpaque();
                    }
                }
            };
            listView.setOnScrollListener(scrollListener);
        }
    }

    /**
     * Called by CouponHeaderHolder so the zoom begins at the header's own height.
     */
    public void setPullBeginHeight(int height) {
        pullZoomLayout.setBeginHeight(height);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Loading and error screens have no header behind the toolbar, so the opaque style is
        // forced.
        setToolbarOpaque();
    }

    @Override
    public void showError() {
        super.showError();
        setToolbarOpaque();
    }

    @Override
    public String getPageName() {
        // Fixed name used for the help page and statistics.
        return "M券记录页面";
    }
}
