/*
 * Shows the wallet screen: a pull-to-zoom header with the animated M豆 balance, a recharge button,
 * four menu rows (coupons, M星, recharge history, exchange code) and a help icon in the toolbar.
 * createPresenter inflates the layout and wires every view before it builds the DouBeanPresenter,
 * which later hands balance data to showMDou. showMDou animates the balance and writes the coupon
 * and M星 counts into the two number views that setupMenuItem kept. Clicks on the registered views
 * all arrive in onClick, which dispatches by view id to methods that record statistics where
 * needed and open the target page.
 */
package com.ralrodex.cm.ui.pay.coupon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.wallet2.DouBeanPresenter;
import com.ralrodex.cm.business.page.wallet.MDouView;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.ui.base.CountNumberView;
import com.ralrodex.cm.ui.pay.wallet.MStarListActivity;
import com.ralrodex.framework.utils.LoginUtils;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.CustomEventManager;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.GeneralPullZoomLayout;
import com.teltaza.ebk.provider.api.bean.comic.MDouBean;

/**
 * 我的钱包
 */
public class MyWalletActivity extends AbsPageActivity implements MDouView {
    /**
     * Query prefix put between the about-page URL and the app version name when the help page is
     * opened.
     */
    private static final String VERSION_PARAM = "?appVer=";

    private DouBeanPresenter presenter;
    private GeneralPullZoomLayout pullZoomLayout;
    private CountNumberView countView;
    /**
     * Last balance handed to the animation; it starts at -1 so the first balance that arrives is
     * animated unless it is itself -1.
     */
    private int lastCouponCount = -1;
    private TextView couponsNumView;
    private TextView mstarNumView;

    /**
     * Both counts stay -1 until showMDou runs, so opening the coupon list before data arrives
     * passes -1 as the count.
     */
    private int couponCount = -1;
    private int mstarCount = -1;

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must be set before initRefreshLayout, because every findView call there looks
        // views up in it, and the presenter is created last so its results find the views ready.
        setContentView(R.layout.activity_coupon_layout);
        initRefreshLayout();
        presenter = new DouBeanPresenter(this);
        return presenter;
    }

    @Override
    protected void initActivityConfig(BaseActivity.ActivityConfig config) {
        config.translucentStatusBar = true;
    }

    /**
     * 初始化自定义的刷新布局
     */
    private void initRefreshLayout() {
        initToolbar();

        countView = findView(R.id.tv_mdou_num);
        // Index 0 of the screen size is the width; the header keeps the background's 75:46 ratio,
        // e.g. a 1080 px wide screen gives 1080 / 75 * 46 = 662.4, cut to 662 px.
        int screenWidth = ViewUtils.getScreenSize()[0];
        int containerHeight = (int) (screenWidth / 75.0f * 46.0f); // bg的比例是75:46

        // 设置背景图大小
        ViewUtils.setSize(findView(R.id.mdou_zoom_container), screenWidth, containerHeight);

        // 设置下滑放大效果的容器高度
        pullZoomLayout = findView(R.id.pull_layout);
        // The zoom effect starts from the same height as the background container, so pulling down
        // enlarges the header from its resting size.
        pullZoomLayout.setBeginHeight(containerHeight);
        View mdouLayout = findView(R.id.mdou_container);
        View rechargeLayout = findView(R.id.recharge_layout);
        // Registers the recharge button so that its clicks reach the tv_to_recharge case in
        // onClick.
        findClickableView(R.id.tv_to_recharge);
        // 设置上下位移
        int moveHeight = -containerHeight / 2 - ViewUtils.dpToPx(18);
        ViewUtils.setMarginTop(mdouLayout, moveHeight);
        ViewUtils.setMarginTop(rechargeLayout, -moveHeight - ViewUtils.dpToPx(18));
        initMenuItems();
    }

    /**
     * 初始化下面的菜单
     */
    private void initMenuItems() {
        setupMenuItem(R.id.mine_coupons, R.drawable.icon_purse_m_ticket, R.string.m_coupon_page_title);

        setupMenuItem(R.id.mine_m_star, R.drawable.con_purse_m_star, R.string.m_wallet_star);

        setupMenuItem(R.id.recharge_history, R.drawable.con_purse_m_detail, R.string.recharge_detail);

        setupMenuItem(R.id.exchange_code, R.drawable.con_purse_m_change, R.string.exchange_code);
    }

    /**
     * 创建
     *
     * @param menuId
     * 元素Id
     * @param iconResId
     * 图标Id
     * @param contentResId
     * 文字Id
     */
    private void setupMenuItem(int menuId, int iconResId, int contentResId) {
        // Each row registers this activity as its listener, so onClick receives it and tells the
        // rows apart by menuId.
        View view = findView(menuId);
        view.setOnClickListener(this);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(iconResId);
        TextView tv = view.findViewById(R.id.content);
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setText(contentResId);

        // Only the coupon and M星 rows show a number; their views are kept in fields for showMDou,
        // which would fail on a null field if initMenuItems had not run first.
        if (menuId == R.id.mine_coupons) {
            couponsNumView = view.findViewById(R.id.number);
            couponsNumView.setVisibility(View.VISIBLE);
            couponsNumView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_little_gray));
        } else if (menuId == R.id.mine_m_star) {
            mstarNumView = view.findViewById(R.id.number);
            mstarNumView.setVisibility(View.VISIBLE);
            mstarNumView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_little_gray));
        }
    }

    /**
     * 初始化头部item
     */
    private void initToolbar() {
        View toolBarLayout = findView(R.id.toolbar_layout);
        setToolbarTitle(ViewUtils.getString(R.string.m_coupon_title));
        toolBarLayout.setBackgroundColor(ViewUtils.getColor(R.color.transparent));
        ((TextView) findView(R.id.toolbar_title)).setTextColor(ViewUtils.getColor(R.color.standard_text_color_white));
        ((ImageView) findView(R.id.toolbar_back)).setImageResource(R.drawable.toolbar_back);
        View bottomLineView = toolBarLayout.findViewById(R.id.toolbar_bottom_line);
        bottomLineView.setVisibility(View.GONE);
        //设置导航栏右侧问号按钮
        ImageView rightView = findClickableView(R.id.toolbar_right_img);
        rightView.setImageResource(R.drawable.mdou_question);
    }

    @Override
    public void showMDou(MDouBean mDouBean) {
        // A null result leaves the screen as it was, including the -1 counts.
        if (mDouBean == null) {
            return;
        }
        // The balance goes through the animation path, while the two counts below are set as plain
        // text at once.
        animateCouponCount(mDouBean.M);

        couponCount = mDouBean.mcoupons;
        mstarCount = mDouBean.mstars;
        // Concatenating with "" turns the int into its decimal text.
        couponsNumView.setText(couponCount + "");
        mstarNumView.setText(mstarCount + "");

        // Removes the text shadow from the state label inside the zoom layout by setting a zero
        // radius, offset and color.
        TextView tv = pullZoomLayout.findViewById(R.id.state_tv);
        tv.setShadowLayer(0, 0, 0, 0);
    }

    /**
     * 播放M豆数量变化动画
     *
     * @param count
     * M豆数量
     */
    private void animateCouponCount(int count) {
        // Repeated results with an unchanged balance do not restart the animation.
        if (lastCouponCount == count) {
            return;
        }
        lastCouponCount = count;
        // post defers the animation to the view's message queue, so it starts after work already
        // queued for the view, such as pending layout.
        countView.post(new Runnable() {
            @Override
            public void run() {
                countView.animateNumber(count, "%1$01.0f", calcCountDuration(count));
            }
        });
    }

    /**
     * 根据数量计算动画时间
     *
     * @param count
     * 数量
     *
     * @return 动画时间
     */
    private int calcCountDuration(int count) {
        // Math.pow(count, 0) is 1.0 for every count, so this returns 1 * 200 + 500 = 700 ms, under
        // the 3000 ms cap, whatever the balance.
        return Math.min((int) (Math.pow(count, 0) * 200 + 500), 3000);
    }


    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then covers only the views this
        // screen registered.
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_to_recharge:
                //充值
                openRechargePage();
                break;
            case R.id.mine_coupons:
                //优惠券页面
                openCoupons();
                break;
            case R.id.mine_m_star:
                //M星列表
                openMStarList();
                break;
            case R.id.recharge_history:
                //充值记录
                openRechargeHistory();
                break;
            case R.id.exchange_code:
                //兑换码
                openExchange();
                break;
            case R.id.toolbar_right_img:
                openHelpPage();
                break;
            default:
                break;
        }
    }

    /**
     * M星列表
     */
    private void openMStarList() {
        UmengStatistics.getInstance().mymStarClick();
        Intent intent = new Intent(this, MStarListActivity.class);
        startActivity(intent);
    }


    /**
     * 兑换码页面
     */
    private void openExchange() {
        // The statistics event carries the login state as 已登录 or 未登录 together with this page's
        // name.
        UmengStatistics.getInstance().personalRedeemExchangeClick(LoginUtils.isLoggedIn() ? "已登录" : "未登录", getPageName());
        ActivityNavigator.openExchangeCode(this);
    }

    /**
     * 充值记录页面
     */
    private void openRechargeHistory() {
        ActivityNavigator.openRewardList(this);
    }

    /**
     * 优惠券列表
     */
    private void openCoupons() {
        // Passes the coupon count last stored by showMDou, or -1 if none arrived yet.
        ActivityNavigator.openCouponList(this, couponCount);
    }

    /**
     * 帮助页面
     */
    private void openHelpPage() {
        // The URL is the about-page address, then "?appVer=", then the version name from
        // AppConfig2.
        ActivityNavigator.openWebSubject(this, new StringBuilder(WebUrls.getAboutMobileUrl()).
                append(VERSION_PARAM).append(AppConfig2.getInstance().getVersionName()).toString(), null, getPageName());
    }

    /**
     * 充值页面
     */
    private void openRechargePage() {
        // The page name is stored as the viewName event parameter before the recharge page is
        // opened.
        CustomEventManager.getInstance().putParam("viewName", getPageName());
        ActivityNavigator.openRecharge(this, getPageName(), "");
    }

    @Override
    public String getPageName() {
        // Fixed name used in statistics events and passed to the pages this screen opens.
        return "我的钱包";
    }
}
