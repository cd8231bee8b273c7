/*
 * Top-level bookrack screen with two tabs, comic and novel, that sit in a view pager above a tab
 * strip. onInitView builds the views, status-bar padding, tab helper, titles and pager in that
 * order; each step needs what the one before it created. Selecting a tab records it in currentTab,
 * sends a statistics event, and shows the select button only on the comic tab. The history button
 * opens a different screen depending on currentTab.
 */
package com.ralrodex.cm.ui.bookrack;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.MagicIndicator;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.cm.ui.base.tab.indicators.LinePagerIndicator;
import com.ralrodex.cm.ui.base.tab.title.ColorTransitionPagerTitleView;
import com.ralrodex.cm.ui.base.tab.title.PagerTitleView;
import com.ralrodex.cm.ui.bookrack.subscription.SubscriptionFragment;
import com.ralrodex.cm.ui.recommend.RecommendFragmentPagerAdapter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.book.common.BookNavigator;
import com.bratavik.ebk.read.ui.bookshelf.BookShelfFragment;

import java.util.ArrayList;
import java.util.List;

public class BookrackRootFragment extends BaseFragment {

    /**
     * These indexes must match the order of tabTitles and tabFragments.
     */
    private static final int TAB_COMIC = 0;
    private static final int TAB_NOVEL = 1;

    private TabHelper tabHelper;
    private PageEnableViewPager viewPager;
    private RecommendFragmentPagerAdapter pagerAdapter;
    private View rightButton;
    /**
     * Starts at TAB_COMIC (0) until the tab listener reports a selection.
     */
    private int currentTab;

    private String[] tabTitles = new String[]{
            ViewUtils.getString(R.string.comic_tab),
            ViewUtils.getString(R.string.novel_tab),
    };

    /**
     * Page classes in tab order; the pager adapter gets the classes, not instances.
     */
    private Object[] tabFragments = {SubscriptionFragment.class, BookShelfFragment.class};

    private TabHelper.OnTabPageListener pageListener = new TabHelper.OnTabPageListener() {
        @Override
        public void onTabUnselected(int position) {
        }

        @Override
        public void onTabSelected(int position) {
            currentTab = position;
            trackTab(position);
            // The select button opens batch selection, which is offered only for the comic tab.
            ViewUtils.setVisible(rightButton, position == TAB_COMIC);
        }
    };

    private void trackTab(int position) {
        switch (position) {
            case TAB_COMIC:
                UmengStatistics.getInstance().tabBookshelfClick();
                break;
            case TAB_NOVEL:
                UmengStatistics.getInstance().tabNovelBookshelf();
                break;
        }
    }

    @Override
    protected void onInitView(Bundle savedState) {
        super.onInitView(savedState);
        inflateView(R.layout.bookrack_root_layout);
        initViews();
        initStatusBar();
        // initTabHelper needs the viewPager that initViews found, and initTitles needs the tab
        // helper created here.
        initTabHelper();
        initTitles();
        initPager();
    }

    private void initViews() {
        viewPager = (PageEnableViewPager) findView(R.id.page_enable_view_pager);
        findClickableView(R.id.history_btn);
        rightButton = findClickableView(R.id.select_btn);
    }

    private void initTabHelper() {
        tabHelper = new TabHelper();
        tabHelper.init(viewPager, (MagicIndicator) findView(R.id.mt_tab_layout));
    }

    private void initStatusBar() {
        int statusHeight = ScreenUtils.getStatusBarHeight((Context) getActivity());
        // The root view is padded by the status bar height only on KitKat and later; older
        // versions get no padding.
        int target = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? 0 : statusHeight;
        ViewUtils.setPaddingTop(rootView, target);
    }

    private void initTitles() {
        List<PagerTitleView> views = createTitleViews();
        LinePagerIndicator indicator = createIndicator();
        tabHelper.setTitleViews(views, indicator);
    }

    @NonNull
    private LinePagerIndicator createIndicator() {
        LinePagerIndicator indicator = new LinePagerIndicator(getActivity());
        Drawable drawable = ViewUtils.getDrawable(R.drawable.recommend_tab_bg);
        int indicatorPadding = ViewUtils.dp2px(1.0F);
        indicator.setBackground(drawable);
        indicator.setLineHeightMatchRemainSize(true);
        indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
        indicator.setXOffset(indicatorPadding);
        indicator.setYOffset(indicatorPadding);
        // The corner radius is the background drawable's height minus the offset on both sides.
        // For example, a 30 px drawable with a 3 px offset gives a radius of 24 px.
        indicator.setRoundRadius(drawable.getIntrinsicHeight() - indicatorPadding * 2);
        indicator.setColors(Color.WHITE);
        return indicator;
    }

    @NonNull
    private List<PagerTitleView> createTitleViews() {
        // Creates one title view per entry in tabTitles, in order, so the titles line up with the
        // pages.
        List<PagerTitleView> pagerTitleViews = new ArrayList<>(tabTitles.length);
        for (String tabTitle : tabTitles) {
            ColorTransitionPagerTitleView view = new ColorTransitionPagerTitleView(getActivity());
            view.setText(tabTitle);
            // The same text size for normal and selected titles keeps the size fixed while only
            // the color changes.
            view.setChangeSizes(14.0F, 14.0F);
            view.setNormalColor(Color.WHITE);
            int selectedColor = ViewUtils.getColor(R.color.standard_theme_red);
            view.setSelectedColor(selectedColor);
            pagerTitleViews.add(view);
        }
        return pagerTitleViews;
    }

    private void initPager() {
        pagerAdapter = new RecommendFragmentPagerAdapter(getChildFragmentManager(), tabFragments);
        viewPager.setAdapter(pagerAdapter);
        // The pager must have its adapter before the helper is set up. The listener is added last,
        // after the setup.
        tabHelper.setup(getActivity(), pagerAdapter, tabTitles, 1026);
        tabHelper.setOnTabPageListener(pageListener);
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.history_btn:
                onHistoryClick();
                break;
            case R.id.select_btn:
                onSelectClick();
                break;
        }
    }

    private void onHistoryClick() {
        // On the comic tab, history opens SelectContainerActivity with type 0. On the novel tab,
        // it goes to the book navigator's history screen.
        if (currentTab == TAB_COMIC) {
            Intent intent = new Intent(getActivity(), SelectContainerActivity.class);
            intent.putExtra("type", 0);
            startActivity(intent);
        } else {
            BookNavigator.INSTANCE.openHistory(getActivity());
        }
    }

    private void onSelectClick() {
        // Batch selection opens SelectContainerActivity with type 1. The button is visible only on
        // the comic tab.
        Intent intent = new Intent(getActivity(), SelectContainerActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
    }
}
