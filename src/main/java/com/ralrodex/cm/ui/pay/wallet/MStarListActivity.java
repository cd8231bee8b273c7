/*
 * Shows the M星 list: a header row holding the M星 total, then each M星 entry or an empty-state row.
 * The StarListPresenter hands results to showStars, which rebuilds the item list, refreshes the
 * adapter and attaches a scroll listener on the first call only. The listener keeps the toolbar
 * transparent while the header row is the first visible one and opaque otherwise; loading and
 * error states also force the opaque style. The help icon opens the about page with the app
 * version appended.
 */
package com.ralrodex.cm.ui.pay.wallet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.wallet.record.StarListPresenter;
import com.ralrodex.cm.business.page.wallet.record.StarListView;
import com.ralrodex.cm.data.api.WebUrls;
import com.ralrodex.cm.ui.base.EmptyItemHolder;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.tools.AppConfig2;
import com.teltaza.base.ui.adapter.AdapterBuilder;
import com.teltaza.base.ui.adapter.ListAdapter2;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.GeneralPullZoomLayout;
import com.ralrodex.framework.ui.refreshview.PullableListView;
import com.teltaza.ebk.provider.api.bean.comic.MStarBean;
import com.teltaza.ebk.provider.api.bean.comic.MStarListBean;

import java.util.ArrayList;

/**
 * M星列表
 */
public class MStarListActivity extends AbsPageActivity implements StarListView {

    /**
     * Query prefix put between the about-page URL and the app version name.
     */
    private static final String VERSION_PARAM = "?appVer=";

    private StarListPresenter presenter;
    private GeneralPullZoomLayout pullZoomLayout;
    private PullableListView listView;
    private ListAdapter2 adapter;
    private AbsListView.OnScrollListener scrollListener;
    private View toolbarLayout;
    private TextView titleView;
    private ImageView backView;
    private View bottomLine;
    /**
     * Starts false, so setToolbarOpaque has no effect until the transparent style has been applied
     * once.
     */
    private boolean toolbarTransparent;
    private ImageView rightImage;

    /**
     * Cleared and refilled on every showStars call, then handed to the adapter.
     */
    private ArrayList<Object> items = new ArrayList<>();

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle savedInstanceState) {
        // The layout must exist before initRefreshLayout looks up views, and the presenter comes
        // last so its results find them ready.
        setContentView(R.layout.activity_m_star_layout);
        initRefreshLayout();
        presenter = new StarListPresenter(this);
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

    private ListAdapter2 createAdapter() {
        // An Integer model is the header, rendered by MDouHeaderHolder; MStarBean rows and the
        // WalletItem empty row get their own holders.
        return new AdapterBuilder()
                .addHolder(Integer.class, MDouHeaderHolder.class)
                .addHolder(MStarBean.class, MStarItemHolder.class)
                .addHolder(WalletItem.class, EmptyItemHolder.class)
                .build(this);
    }

    /**
     * 初始化头部item
     */
    private void initToolbar() {
        // The toolbar title and getPageName read the same string resource.
        setToolbarTitle(getPageName());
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
        // The flag keeps repeated onScroll calls from reapplying the same style.
        if (toolbarTransparent) {
            return;
        }
        toolbarTransparent = true;
        toolbarLayout.setBackgroundColor(ViewUtils.getColor(R.color.transparent));
        titleView.setTextColor(ViewUtils.getColor(R.color.standard_text_color_white));
        rightImage.setImageResource(R.drawable.mdou_question);
        backView.setImageResource(R.drawable.toolbar_back);
        bottomLine.setVisibility(View.INVISIBLE);
        // The status bar follows the toolbar so both share one style.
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.toolbar_right_img) {
            // The help icon is the only view this screen handles itself after the base class.
            openShareUrl();
        }
    }

    /**
     * 打开说明页面
     */
    private void openShareUrl() {
        // The URL is the about-page address, then "?appVer=", then the version name.
        ActivityNavigator.openWebSubject(this, new StringBuilder(WebUrls.getAboutMobileUrl()).
                append(VERSION_PARAM).
                append(AppConfig2.getInstance().getVersionName())
                .toString(), null, getPageName());
    }

    @Override
    public String getPageName() {
        return ViewUtils.getString(R.string.m_star_title);
    }

    @Override
    public void showStars(MStarListBean mStarListBean) {
        // A fresh load shows the header at the top, so the transparent style is applied first.
        setToolbarTransparent();
        items.clear();
        // The M星 total goes in as the first item; as an Integer it is rendered by
        // MDouHeaderHolder.
        items.add(mStarListBean.mstar);
        // A null or empty list leaves the header plus one empty-state row, so the list is never
        // empty.
        if (mStarListBean.list == null || mStarListBean.list.size() == 0) {
            items.add(new WalletItem(ViewUtils.getString(R.string.no_m_star),
                    R.drawable.content_empty_transparent_no_msg));
        } else {
            items.addAll(mStarListBean.list);
        }
        adapter.setData(items);
        adapter.notifyDataSetChanged();

        // Attached only once; later loads keep using the same listener.
        if (scrollListener == null) {
            scrollListener = new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Position 0 is the header row; scrolling it out of the first slot switches to
                    // the opaque style.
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
     * Sets the height at which the pull zoom layout begins.
     */
    public void setPullBeginHeight(int height) {
        pullZoomLayout.setBeginHeight(height);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Loading and error views have no header behind the toolbar, so the opaque style is
        // forced.
        setToolbarOpaque();
    }

    @Override
    public void showError() {
        super.showError();
        setToolbarOpaque();
    }
}
