/*
 * Hosts the scene picker. CategoryListPresenter loads the categories and showCategories turns them
 * into a pager with one ScenePageFragment per category. With more than one category, a tab strip
 * with a bitmap indicator is shown and the pager is pulled up under it; with one, the tabs are
 * hidden and the adapter is set on the pager directly. A null or empty result still yields one
 * placeholder page. The toolbar's right image opens the fusion album, and tab selections and
 * camera permission answers are sent to statistics.
 */
package com.ralrodex.cm.ui.selfie;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.selfie.CategoryListPresenter;
import com.ralrodex.cm.business.page.selfie.CategoryListView;
import com.ralrodex.cm.ui.base.tab.MagicIndicator;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.cm.ui.base.tab.indicators.IndicatorDrawableSource;
import com.ralrodex.cm.ui.base.tab.title.ColorTransitionPagerTitleView;
import com.ralrodex.cm.ui.base.tab.title.PagerTitleView;
import com.teltaza.base.presenter.AbsPagePresenter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.AbsPageActivity;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.selfie.SceneCategoryBean;

import java.util.ArrayList;
import java.util.List;

public class SceneFusionSelfieActivity extends AbsPageActivity implements CategoryListView {

    public static final int SPAN_COUNT = 2;
    public static final int ITEM_MARGIN = 21;
    private TabHelper tabHelper;
    private MagicIndicator indicator;
    private View emptyView;
    private View pagerLayout;
    private ViewPager viewPager;
    private ArrayList<SceneCategoryBean> categories = new ArrayList<>();
    private String[] titles;
    private Class<ScenePageFragment>[] pageClasses;

    /**
     * Reads titles[position], so it relies on showCategories having filled titles before any tab
     * is selected.
     */
    private TabHelper.OnTabPageListener tabSelectListener = new TabHelper.OnTabPageListener() {
        @Override
        public void onTabSelected(int position) {
            UmengStatistics.getInstance().clickPhotoCategory(titles[position], "场景选择页面");
        }

        @Override
        public void onTabUnselected(int position) {

        }
    };

    @Override
    public String getPageName() {
        return ViewUtils.getString(R.string.comic_scene_fusion);
    }

    @NonNull
    @Override
    protected AbsPagePresenter createPresenter(Bundle bundle) {
        // The layout and views are prepared before the presenter is returned, so showCategories
        // finds viewPager, pagerLayout, indicator and tabHelper ready.
        setContentView(R.layout.scene_fusion_selfie_2);
        onRefreshEnd();
        createTabHelper();
        bindTabListener();
        return new CategoryListPresenter(this);
    }

    private void onRefreshEnd() {
        viewPager = (ViewPager) findView(R.id.mt_view_pager);
        pagerLayout = findView(R.id.pager_layout);
        emptyView = findView(R.id.empty_view);
        indicator = (MagicIndicator) findView(R.id.mt_tab_layout);
    }

    private void bindTabListener() {
        tabHelper.setOnTabPageListener(tabSelectListener);
    }

    @Override
    protected void setupToolbar(View toolbar) {
        super.setupToolbar(toolbar);
        setToolbarTitle(ViewUtils.getString(R.string.selfie_journey), Color.WHITE, Gravity.CENTER);
        // The toolbar is transparent, with a white centered title and a hidden bottom line, so the
        // page background shows through.
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        ((ImageView) findView(R.id.toolbar_back)).setImageResource(R.drawable.toolbar_back);
        findView(R.id.toolbar_bottom_line).setVisibility(View.INVISIBLE);
        ((ImageView) findClickableView(R.id.toolbar_right_img)).setImageResource(R.drawable.selfie_album_selector);
    }

    private void createTabHelper() {
        tabHelper = new TabHelper();
        tabHelper.init(this);
    }

    /**
     * Must run after showCategories fills this.titles, because createTitles builds one title view
     * per entry. The local titles list here is a different variable from that field.
     */
    private void setupTabs() {
        List<PagerTitleView> titles = createTitles();
        IndicatorDrawableSource indicator = createIndicator();
        tabHelper.setAdjustMode(false);
        tabHelper.setTitleViews(titles, indicator);
    }

    @NonNull
    private IndicatorDrawableSource createIndicator() {
        BitmapPageIndicator indicator = new BitmapPageIndicator(getActivityContext(),
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_magic_camera_cat_b));
        indicator.setYOffset(ViewUtils.dpToPx(24));
        return indicator;
    }

    @NonNull
    private List<PagerTitleView> createTitles() {
        List<PagerTitleView> titles = new ArrayList<>(this.titles.length);
        for (String item : this.titles) {
            ColorTransitionPagerTitleView view = new ColorTransitionPagerTitleView(getActivityContext());
            view.setText(item);
            // Unselected titles use partly transparent white and selected ones full white in bold,
            // with 2 dp of padding above and below.
            view.setNormalColor(Color.parseColor("#88FFFFFF"));
            view.setGravity(Gravity.TOP);
            view.setPadding(view.getPaddingLeft(), ViewUtils.dpToPx(2f), view.getPaddingRight(), ViewUtils.dpToPx(2f));
            view.setSelectedColor(Color.WHITE);
            view.setChangeSizes(16, 15);
            view.setIsNeedSelectedBold(true);
            titles.add(view);
        }
        return titles;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // For request code 102, a CAMERA answer is only reported to statistics, granted or
            // not, and never fails the check. Any other denied permission clears pass and stops
            // the loop. Example: CAMERA denied with storage granted shows no toast; CAMERA granted
            // with storage denied shows the toast. Because of the break, a CAMERA entry listed
            // after a denied permission is not reported.
            case 102:
                boolean pass = true;
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.CAMERA.equals(permissions[i])) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            UmengStatistics.getInstance().cameraPermission("拒绝", "场景");
                        } else {
                            UmengStatistics.getInstance().cameraPermission("允许", "场景");
                        }
                    } else {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            pass = false;
                            break;
                        }
                    }
                }

                if (!pass) {
                    ToastUtils.show(R.string.no_sdcard_permission);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.toolbar_right_img:
                UmengStatistics.getInstance().photographClick();
                startActivity(new Intent(this, MyFusionAlbumActivity.class));
                break;
        }
    }

    @Override
    public void showCategories(ArrayList<SceneCategoryBean> list) {
        // A null or empty list becomes a single category built from two empty strings. The pager
        // therefore always has at least one page, and the single-category branch below handles it.
        if (list == null) {
            list = new ArrayList<>(1);
        }
        if (list.size() == 0) {
            list.add(new SceneCategoryBean("", ""));
        }
        categories.clear();
        categories.addAll(list);
        // titles and pageClasses are rebuilt to the length of categories, and every page class is
        // ScenePageFragment.
        titles = new String[categories.size()];
        pageClasses = new Class[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            titles[i] = list.get(i).name;
            pageClasses[i] = ScenePageFragment.class;
        }

        SceneCategoryPagerAdapter pagerAdapter = new SceneCategoryPagerAdapter(
                getSupportFragmentManager(),
                categories,
                pageClasses);


        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pagerLayout.getLayoutParams();
        // With several categories, tabs are built, the indicator and emptyView are shown, and a
        // -40 dp top margin pulls the pager up under the tab strip. In this branch the adapter
        // goes to tabHelper.setup rather than straight to the ViewPager.
        if (categories.size() > 1) {
            setupTabs();
            indicator.setVisibility(View.VISIBLE);
            indicator.setBackgroundColor(Color.TRANSPARENT);
            emptyView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = -ViewUtils.dpToPx(40f);
            tabHelper.setup(getActivityContext(), pagerAdapter, titles, 1026);
        } else {
            emptyView.setVisibility(View.GONE);
            viewPager.setAdapter(pagerAdapter);
            indicator.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        }
        pagerLayout.setLayoutParams(layoutParams);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showEmpty() {
        // Handled as a result with one placeholder category, so the single-page layout is shown
        // instead of a separate empty state.
        ArrayList<SceneCategoryBean> list = new ArrayList<SceneCategoryBean>(1);
        list.add(new SceneCategoryBean("", ""));
        showCategories(list);
    }
}
