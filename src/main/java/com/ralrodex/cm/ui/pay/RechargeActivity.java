/*
 * Shows the fixed-amount recharge page: a full-width description header above a three-column grid
 * of product tiles, plus a charge-card link. The presenter pushes data in through the RechargeView
 * callbacks, and a tap on a tile builds a FixedRechargeItem and hands it to the presenter's pay
 * view. bookName and viewName are read from the intent once; they tag the statistics events and
 * help pick the order source. After payment, showBalance opens RechargeSucceedActivity with the
 * cost, beans and bonus as extras.
 */
package com.ralrodex.cm.ui.pay;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.recharge.RechargePresenter;
import com.ralrodex.cm.business.page.recharge.RechargeView;
import com.ralrodex.cm.business.pay.FirstPayStateMgr;
import com.ralrodex.cm.business.pay.PayTracker;
import com.ralrodex.cm.business.pay.PayContract.PayHost;
import com.ralrodex.cm.business.plugin.pay.info.FixedRechargeItem;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.text.PayTextFormatter;
import com.ralrodex.cm.ui.pay.dialog.PayDialogController;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.MultiTypeAdapter;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.StringUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.ebk.provider.api.bean.comic.ChargeCardBean;
import com.teltaza.ebk.provider.api.bean.comic.ProductItemBean;
import com.teltaza.ebk.provider.api.bean.comic.ResumeBean;

import java.util.List;

/**
 * 充值界面
 */
public class RechargeActivity extends AbsPageActivity implements RechargeView {

  /**
   * Fallback used when there is neither a bookName extra nor a data URI. onItemClick compares
   * bookName against it, labeling the order source as the personal center on a match and as the
   * difference-recharge page otherwise.
   */
  public static final String PERSONAL_CENTER_BOOK_NAME = "无（个人中心充值）";
  /**
   * Fallback used when a data URI is present but carries no bookName query parameter.
   */
  public static final String H5_RECHARGE_BOOK_NAME = "无（H5充值）";
  /**
   * Column count shared by the grid, the span lookup and the column math in the item decoration.
   */
  public static final int SPAN_COUNT = 3;

  private String bookName;
  private String viewName;

  private TextView cardText;

  private RechargePresenter presenter;
  private GridLayoutManager layoutManager;
  private MultiTypeAdapter adapter;

  @Override
  protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
    // The steps must run in this order: the layout must exist before views are looked up, and the
    // intent must be read before the presenter is built with bookName and before the page-show
    // report uses both names.
    setContentView(R.layout.pay_product_activity);
    readIntentParams();
    presenter = new RechargePresenter(this, bookName);
    initViews();
    initRecyclerView();
    reportPageShow();
    return presenter;
  }

  private void reportPageShow() {
    UmengStatistics.getInstance().quotaRechargeBoxShow(viewName, bookName);
    if (FirstPayStateMgr.INSTANCE.isFirstPay()) {
      UmengStatistics.getInstance().showFirstRecharge(viewName, bookName);
    }
  }

  private void readIntentParams() {
    Intent intent = getIntent();
    bookName = intent.getStringExtra("bookName");
    // Example: no extra and no data URI gives PERSONAL_CENTER_BOOK_NAME, while a URI without a
    // bookName parameter gives H5_RECHARGE_BOOK_NAME.
    if (StringUtils.isEmpty(bookName)) {// 个人中心充值
      Uri uri = getIntent().getData();
      if (uri == null) {
        bookName = PERSONAL_CENTER_BOOK_NAME;
      } else {
        bookName = StringUtils.defaultIfEmpty(uri.getQueryParameter("bookName"),
            H5_RECHARGE_BOOK_NAME);
      }
    }

    viewName = intent.getStringExtra("view_name");
    // viewName falls back through the same chain, and it also reads the URI's bookName parameter.
    if (StringUtils.isEmpty(viewName)) {
      Uri uri = getIntent().getData();
      if (uri == null) {
        viewName = PERSONAL_CENTER_BOOK_NAME;
      } else {
        viewName = StringUtils.defaultIfEmpty(uri.getQueryParameter("bookName"),
            H5_RECHARGE_BOOK_NAME);
      }
    }
  }

  private void initViews() {
    setToolbarTitle(getString(R.string.mine_balance));
    cardText = findClickableView(R.id.text_card);
  }

  @Override
  protected void bindRefreshLayout(PullToRefreshLayout refreshLayout) {
    super.bindRefreshLayout(refreshLayout);
    // Both pull directions are turned off for this page.
    refreshLayout.setCanPullUp(false);
    refreshLayout.setCanPullDown(false);
  }

  private void initRecyclerView() {
    RecyclerView recyclerView = findView(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);

    adapter = createAdapter();
    // 3 columns grid layout
    layoutManager = new GridLayoutManager(this, SPAN_COUNT);
    layoutManager.setOrientation(GridLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);

    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
      @Override
      public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
          state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // Position 0 is the full-width header and gets no offsets; every later position is a
        // product tile.
        if (itemPosition > 0) {
          outRect.top = ViewUtils.dp2px(8.0F);
          // Because the header sits at 0, tiles 1, 2 and 3 form the first row, so remainder 1 is
          // the left column, 2 the middle and 0 the right. Example: position 4 gives 4 % 3 = 1, a
          // left tile with 9dp on its outer left and 5dp on its right.
          int itemColumn = itemPosition % SPAN_COUNT;
          boolean isFirst = itemColumn == 1;
          boolean isLast = itemColumn == 0;
          int leftMargin = ViewUtils.dp2px(9.0F);
          int rightMargin = ViewUtils.dp2px(5.0F);
          if (isFirst) {
            outRect.left = leftMargin;
            outRect.right = rightMargin;
          } else if (isLast) {
            outRect.left = rightMargin;
            outRect.right = leftMargin;
          } else {
            outRect.left = rightMargin;
            outRect.right = rightMargin;
          }

          outRect.bottom = ViewUtils.dp2px(3.0F);
        }
      }
    });
    recyclerView.setAdapter(adapter);
    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        // Only position 0 spans all SPAN_COUNT columns, so the list needs its single header item
        // first for the rows to line up.
        return position == 0 ? layoutManager.getSpanCount() : 1;
      }
    });
  }

  private MultiTypeAdapter createAdapter() {
    // Each bean class is mapped to its row renderer. The listener factory gives only product tiles
    // a controller and returns null for the header.
    return new AdapterBuilder()
        .register(ResumeBean.class, ResumeHeadHolder.class)
        .register(ProductItemBean.class, ProductItemHolder.class)
        .setListenerFactory(holder -> createItemHolder(holder))
        .buildRecyclerAdapter(getActivity());
  }

  private ListDataController createItemHolder(ItemRenderer itemHolder) {
    if (itemHolder instanceof ProductItemHolder) {

      return new ListDataController<ProductItemBean>(itemHolder) {
        @Override
        public void onItemClick() {
          ProductItemBean item = getData();
          String fromSource = (PERSONAL_CENTER_BOOK_NAME.equals(bookName) ? "个人中心" : "差额充值页面");
          // The bean total passed on includes the bonus: mbeans 600 with sendMbeans 60 gives 660.
          FixedRechargeItem rechargeItem = new FixedRechargeItem(item.id, item.price, item.sendMbeans + item.mbeans, fromSource);
          rechargeItem.flag = item.hasLottery();
            // Payment starts before the statistics events are sent.
            presenter.getPayView().startPay(rechargeItem);
          UmengStatistics.getInstance().selectToCreateOrder(viewName, bookName, PayTextFormatter.formatFixedAmount(item.price),
              item.mbeans);
          if (FirstPayStateMgr.INSTANCE.isFirstPay()) {
            UmengStatistics.getInstance().buyFirstRecharge(String.valueOf(item.price), fromSource);
          }
        }
      }.setNeedsUpdate(true);
    }
    return null;
  }

  @Override
  public void closePage() {
    onBackPressed();
  }

  @Override
  public String getPageName() {
    return "定额充值页面";
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int viewId = v.getId();
    if (viewId == R.id.text_card) {
      ActivityNavigator.openWebSubject(this, WebUrls.getChargeCardUrl(), "", getPageName());
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // The flush runs after the activity has handled the back press, and closePage also ends up
    // here.
    PayTracker.getInstance().flushPending();
  }

  @Override
  public void showProducts(List<Object> items) {
    // The items mix ResumeBean and ProductItemBean, and the grid treats index 0 as the header.
    adapter.setData(items);
  }

  @Override
  public PayHost getProductLoader() {
    // A new PayDialogController, tagged with this page's name, is built on every call.
    return new PayDialogController(this, getPageName());
  }

  @Override
  public void showBalance(double cost, int mbeans, int mcoupons, int type) {
    // The extra keys match those RechargeSucceedActivity reads. lottery, is_only_lottery and
    // isFirstPay are not set here, so that page uses its defaults for them.
    Intent intent = new Intent(getActivity(), RechargeSucceedActivity.class);
    intent.putExtra("cost", cost);
    intent.putExtra("m_dou", mbeans);
    intent.putExtra("info", mcoupons); // 赠送数量，由 award_type 区分赠送类型
    intent.putExtra("award_type", type);
    startActivity(intent);
  }

  @Override
  public void showChargeCard(ChargeCardBean data) {
    String resume = StringUtils.isEmpty(data.resume) ? "" : data.resume;
    cardText.setText(resume);
  }
}
