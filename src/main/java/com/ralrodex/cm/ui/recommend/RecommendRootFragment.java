/*
 * Hosts the recommend and novel tabs in a ViewPager, under a sliding title bar holding the tab
 * titles, a search button and a gender switch. onInitView sets things up in a fixed order, after
 * which TabHelper drives tab changes and reports scrolls and selections through tabListener. The
 * title bar slides away or back on RecommendTitleEvent from EventBus, and on show it takes its
 * background and icon state from the current page when that page is PageStateful. The gender
 * switch and the public gender methods act only for a user who is not new, with the feature
 * enabled, while the recommend tab is current.
 */
package com.ralrodex.cm.ui.recommend;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrodex.cm.ActivityNavigator;
import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.recommend.RecoPresenter;
import com.ralrodex.cm.business.page.recommend.GenderSettings;
import com.ralrodex.cm.business.push.PushCenter;
import com.ralrodex.cm.data.AppStateManager;
import com.ralrodex.cm.ui.base.dialog.RewardDialogs;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.cm.ui.base.tab.indicators.LinePagerIndicator;
import com.ralrodex.cm.ui.base.tab.title.ColorTransitionPagerTitleView;
import com.ralrodex.cm.ui.base.tab.title.PagerTitleView;
import com.ralrodex.cm.ui.search.SearchActivity;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.ui.fragment.PageStateful;
import com.teltaza.base.utils.AnimatorUtil;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.book.common.BookNavigator;
import com.teltaza.ebk.provider.event.RecommendTitleEvent;
import com.teltaza.ebk.provider.router.BaseData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐根 Fragment, 管理「推荐」、「小说」两个 Tab。
 * 「选择男女」仅在推荐 Tab 下可见且可用。
 */
public class RecommendRootFragment extends BaseFragment {

    private static final int ANIMATION_DURATION = 300;

    public static final int TAB_RECOMMEND = 0;
    public static final int TAB_NOVEL = 1;

    /**
     * Order matches pages and the TAB_ constants: index 0 is recommend, 1 is novel.
     */
    private String[] titles = new String[]{
            ViewUtils.getString(R.string.recommend_tab),
            ViewUtils.getString(R.string.novel_tab)};

    /**
     * One entry per tab: a fragment class for the recommend tab and a route string for the novel
     * store; the pager adapter receives both kinds.
     */
    private Object[] pages = new Object[]{RecommendFragment.class, "/book/store"};

    /**
     * Tracks the requested title state so repeated hide or show calls do not restart the
     * animation.
     */
    private boolean titleShown = true;

    private RecommendFragmentPagerAdapter pagerAdapter;

    /**
     * Starts at 0, the recommend tab; isGenderChangeEnabled and onSearchClick both read it.
     */
    private int currentTab; // 记录当前 Tab 选择
    private ViewPager viewPager;
    private TabHelper tabHelper;

    private View recommendTitleLayout;
    private View titleRoot;
    private ImageView searchImage;
    private GenderChangeView genderChangeView;

    private TabHelper.OnTabPageListener tabListener = new TabHelper.OnTabPageListener() {
        @Override
        public void onPageScrolled(int tabIndex) {
            // Any page scroll brings the title bar back.
            showTitle();
        }

        @Override
        public void onPageSelected(int tabIndex) {
            currentTab = tabIndex;
            // INVISIBLE rather than GONE keeps the switch's space, so the title row does not shift
            // between tabs.
            genderChangeView.setVisibility(isGenderChangeEnabled() ? View.VISIBLE : View.INVISIBLE);
            trackTabSelected(tabIndex);
        }
    };

    private void trackTabSelected(int tabIndex) {
        switch (tabIndex) {
            case TAB_RECOMMEND:
                UmengStatistics.getInstance().clickRecommendBar("");
                break;
            case TAB_NOVEL:
                UmengStatistics.getInstance().tabNovelClick();
                break;
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        super.onInitView(savedInstanceState);
        // Views are found before the sizing and visibility steps use them, and tabHelper is
        // created before initIndicator and setupPager call it.
        inflateView(R.layout.recommend_root_layout);
        bindViews();
        initStatusBarPlaceholder();
        adjustTitleMargin();
        updateGenderVisibility();
        initTabHelper();
        initIndicator();
        setupPager();
    }

    private void initTabHelper() {
        tabHelper = new TabHelper();
        tabHelper.init(this);
    }

    @Override
    protected void onSetupOptions(FragmentOptions options) {
        super.onSetupOptions(options);
        options.reuseView = true;
        // With this set, handleEvent receives RecommendTitleEvent on the main thread.
        options.useEventBus = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(RecommendTitleEvent event) {
        if (event.showTitle) {
            showTitle();
        } else {
            hideTitle();
        }
    }

    private void updateGenderVisibility() {
        genderChangeView.setVisibility(isGenderChangeEnabled() ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isGenderChangeEnabled() {
        // All three must hold; switching to the novel tab alone turns the switch off.
        return !AppStateManager.isNewUser() && GenderSettings.Feature.isEnabled() && currentTab == 0;
    }

    private void initStatusBarPlaceholder() {
        View placeholderView = findView(R.id.status_bar);
        // From KitKat on, the placeholder takes the status bar height; on older versions it is
        // removed from layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewUtils.setHeight(placeholderView, ScreenUtils.getStatusBarHeight((Context) getActivity()));
        } else {
            placeholderView.setVisibility(View.GONE);
        }
    }

    private void adjustTitleMargin() {
        int offset = ScreenUtils.getStatusBarHeight((Context) getActivity());
        // Below KitKat the title gets no top offset, matching the removed placeholder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            offset = 0;
        }
        setTopMargin(recommendTitleLayout, offset);
        setTitleActivated(true);
    }

    /**
     * The icons get the opposite of red: adjustTitleMargin passes true so they start deactivated,
     * and applyPageStyle passes isReady, so a ready page deactivates them and a page that is not
     * ready activates them.
     */
    private void setTitleActivated(boolean red) {
        searchImage.setActivated(!red);
        genderChangeView.setActivated(!red);
    }

    private void setTopMargin(View view, int top) {
        // Expects the view to sit in a RelativeLayout; the params are changed in place, with 8dp
        // margins on both sides.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int margin = ViewUtils.dp2px(8.0F);
        params.setMargins(margin, top, margin, 0);
    }

    private void initIndicator() {
        List<PagerTitleView> titleViews = createTitleViews();
        LinePagerIndicator indicator = createIndicator();
        tabHelper.setTitleViews(titleViews, indicator);
    }

    @NonNull
    private LinePagerIndicator createIndicator() {
        LinePagerIndicator indicator = new LinePagerIndicator(getActivity());
        Drawable selectedGradient = ViewUtils.getDrawable(R.drawable.recommend_tab_bg);
        int margin = ViewUtils.dp2px(1.0F);
        indicator.setBackground(selectedGradient);
        indicator.setLineHeightMatchRemainSize(true);
        indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
        indicator.setXOffset(margin);
        indicator.setYOffset(margin);
        // The radius is the drawable's intrinsic height less the 1dp offset on each side.
        indicator.setRoundRadius(selectedGradient.getIntrinsicHeight() - margin * 2);
        indicator.setColors(Color.WHITE);
        return indicator;
    }

    @NonNull
    private List<PagerTitleView> createTitleViews() {
        // One colour-transition title per entry in titles, white when unselected and theme red
        // when selected, at text size 14 in both states.
        List<PagerTitleView> titleViews = new ArrayList<>(titles.length);
        for (String title : titles) {
            ColorTransitionPagerTitleView tabTitle = new ColorTransitionPagerTitleView(getActivity());
            tabTitle.setText(title);
            tabTitle.setChangeSizes(14, 14);
            tabTitle.setNormalColor(Color.WHITE);
            tabTitle.setSelectedColor(ViewUtils.getColor(R.color.standard_theme_red));
            titleViews.add(tabTitle);
        }
        return titleViews;
    }

    private void bindViews() {
        recommendTitleLayout = findView(R.id.recommend_title_layout);
        titleRoot = findView(R.id.title_root);
        genderChangeView = (GenderChangeView) findClickableView(R.id.gender_change_btn);
        searchImage = (ImageView) findClickableView(R.id.reco_search_img);
        viewPager = (ViewPager) findView(R.id.mt_view_pager);
    }

    private void setupPager() {
        pagerAdapter = new RecommendFragmentPagerAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        tabHelper.setup(getActivity(), pagerAdapter, titles, 1026);
        tabHelper.setOnTabPageListener(tabListener);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.gender_change_btn:
                onGenderChangeClick();
                break;
            case R.id.reco_search_img:
                onSearchClick();
                break;
        }
    }

    private void onGenderChangeClick() {
        // Clicks are ignored whenever the switch is disabled, including while the novel tab is
        // current.
        if (!isGenderChangeEnabled()) {
            return;
        }
        // Page 0 is the recommend tab; the instanceof check also skips a page that does not exist
        // yet.
        Fragment currentFragment = pagerAdapter.getFragment(0);
        if (currentFragment instanceof RecommendFragment) {
            ((RecommendFragment) currentFragment).onRefreshEnd();
        }
        PushCenter.getInstance().syncTags();
    }

    private void onSearchClick() {
        // The recommend tab opens SearchActivity; the novel tab opens the book search, passing
        // getTitle, which returns an empty string.
        if (currentTab == 0) {
            ActivityNavigator.startActivity(getActivity(), new Intent(getActivity(), SearchActivity.class));
        } else {
            BookNavigator.INSTANCE.openSearch(getActivity(), new BaseData(getTitle()));
        }
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Like hideGenderChange and showRecommendGuide below, this does nothing while the gender
     * switch is disabled.
     */
    public void dispatchVisibleHint(boolean isPrimary) {
        if (!isGenderChangeEnabled()) {
            return;
        }
        genderChangeView.setMaleSelected(isPrimary);
    }

    public void hideGenderChange(boolean ignored) {
        if (!isGenderChangeEnabled()) {
            return;
        }
        genderChangeView.animateSelection(ignored);
    }

    public void showRecommendGuide(RecoPresenter callback) {
        if (!isGenderChangeEnabled()) {
            return;
        }
        RewardDialogs.showDialog(getActivity(), new GenderSelectLayer(callback, genderChangeView));
    }

    public void hideTitle() {
        // The target is twice the title height upward; for example, a height of 120 gives -240.
        final int adjustY = -titleRoot.getHeight() << 1;
        // Skips when the bar is already hidden or already at the target.
        if (!titleShown || titleRoot.getTranslationY() == adjustY) {
            return;
        }
        titleShown = false;
        titleRoot.clearAnimation();
        // Starting from the current translation, rounded to the nearest pixel, lets a
        // half-finished show animation reverse from where it stands.
        AnimatorUtil.translateYAnimator(titleRoot, (int) (titleRoot.getTranslationY() + 0.5f), adjustY, ANIMATION_DURATION).start();
    }

    public void showTitle() {
        // Returns early if the current page's fragment has not been created.
        Fragment page = pagerAdapter.getFragment(tabHelper.getCurrentIndex());
        if (page == null) {
            return;
        }
        // the novel tab's store is no PageStateful: its title keeps its style
        if (page instanceof PageStateful) {
            applyPageStyle((PageStateful) page);
        }
        // The page style is applied before this check, so a title that is already shown still
        // refreshes its background and icons.
        if (titleShown || titleRoot.getTranslationY() == 0) {
            return;
        }
        titleShown = true;
        titleRoot.clearAnimation();
        AnimatorUtil.translateYAnimator(titleRoot, (int) (titleRoot.getTranslationY() + 0.5f), 0, ANIMATION_DURATION).start();
    }

    private void applyPageStyle(PageStateful pageStateful) {
        boolean ready = pageStateful.isReady();
        // A ready page gets a transparent title background; a page that is not ready gets a white
        // one.
        titleRoot.setBackgroundColor(ready ? Color.TRANSPARENT : Color.WHITE);
        setTitleActivated(pageStateful.isReady());
    }

}
