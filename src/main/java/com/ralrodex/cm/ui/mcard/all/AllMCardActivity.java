/*
 * Two-tab screen holding a ViewPager of card fragments under a custom tab strip run by TabHelper.
 * onCreate reads the starting tab from the intent, binds the pager, sizes the status-bar spacer,
 * then builds the helper, its title views and indicator, and finally the adapter, wiring the
 * helper to it before jumping to the starting tab. currentPosition follows the selected tab and
 * feeds getPageName.
 */
package com.ralrodex.cm.ui.mcard.all;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.TabHelper;
import com.ralrodex.cm.ui.base.tab.indicators.LinePagerIndicator;
import com.ralrodex.cm.ui.base.tab.title.ColorTransitionPagerTitleView;
import com.ralrodex.cm.ui.base.tab.title.PagerTitleView;
import com.ralrodex.cm.ui.mcard.all.book.BookCardFragment;
import com.ralrodex.cm.ui.mcard.all.level.LevelCardsFragment;
import com.ralrodex.cm.ui.recommend.RecommendFragmentPagerAdapter;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.activity.BaseActivity;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AllMCardActivity extends BaseActivity {

    /**
     * These indexes match positions in titles and fragmentClasses.
     */
    public static final int TAB_MY_CARD = 0;
    public static final int TAB_ALL_CARD = 1;

    //UI
    private ViewPager viewPager;
    private TabHelper tabHelper;
    private RecommendFragmentPagerAdapter pagerAdapter;
// 我的卡片,全部卡片
    private String[] titles = {ViewUtils.getString(R.string.my_card), ViewUtils.getString(R.string.all_card)};

    private int currentPosition;

    private Class[] fragmentClasses = {LevelCardsFragment.class, BookCardFragment.class};//等级卡，书籍卡

    @Override
    public String getPageName() {
        // currentPosition indexes titles directly, so the intent's "position" extra must be 0 or
        // 1.
        return titles[currentPosition];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_m_card);
        // Runs before initViewPager, which uses currentPosition for the first page shown.
        readPositionFromIntent();
        bindViews();
        initStatusBar();
        // initTabHelper must come before initIndicator and initViewPager, since both call methods
        // on tabHelper; bindViews must come before initViewPager, which sets the adapter on
        // viewPager.
        initTabHelper();
        initIndicator();
        initViewPager();
    }

    private void readPositionFromIntent() {
        currentPosition = getIntent().getIntExtra("position", 0);
    }

    private void initViewPager() {
        pagerAdapter = new RecommendFragmentPagerAdapter(getSupportFragmentManager(), fragmentClasses);
        viewPager.setAdapter(pagerAdapter);
        tabHelper.setup(getActivity(), pagerAdapter,
                titles, 1026);
        tabHelper.setOnTabPageListener(pageChangeListener);
        // With no "position" extra the screen opens on tab 0, the user's own cards.
        viewPager.setCurrentItem(currentPosition);
    }

    private TabHelper.OnTabPageListener pageChangeListener = new TabHelper.OnTabPageListener() {
        @Override
        public void onTabReselected(int position) {

        }

        @Override
        public void onTabSelected(int position) {
            // Only the all-cards tab logs a page-view statistic, but every selection updates
            // currentPosition so getPageName reports the visible tab.
            if (position == TAB_ALL_CARD) {
                UmengStatistics.getInstance().showBookCardPage();
            }
            currentPosition = position;
        }
    };

    private void initIndicator() {
        List<PagerTitleView> colorTransitionPagerTitleViews = createTitleViews();
        LinePagerIndicator linePagerIndicator = createIndicator();
        tabHelper.setTitleViews(colorTransitionPagerTitleViews, linePagerIndicator);
    }

    @NonNull
    private LinePagerIndicator createIndicator() {
        LinePagerIndicator linePagerIndicator = new LinePagerIndicator(getActivity());
        linePagerIndicator.setLineHeightMatchRemainSize(true);
        linePagerIndicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
        linePagerIndicator.setDrawable(getResources().getDrawable(R.drawable.all_m_card_tab_bg));
        return linePagerIndicator;
    }

    @NonNull
    private List<PagerTitleView> createTitleViews() {
        // One title view per title, in the same order, so tab i maps to page i of the adapter.
        List<PagerTitleView> colorTransitionPagerTitleViews = new ArrayList<>(titles.length);
        for (String s : titles) {
            ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(getActivity());
            colorTransitionPagerTitleView.setText(s);
            colorTransitionPagerTitleView.setNormalColor(ViewUtils.getColor( R.color.all_m_card_tab_normal));
            colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
            colorTransitionPagerTitleView.setChangeSizes(14, 13);
            colorTransitionPagerTitleView.setIsNeedSelectedBold(true);
            colorTransitionPagerTitleViews.add(colorTransitionPagerTitleView);
        }
        return colorTransitionPagerTitleViews;
    }


    private void initTabHelper() {
        tabHelper = new TabHelper();
        tabHelper.init(this);
    }

    private void initStatusBar() {
        View statusBar = findView(R.id.status_bar);
        // On KitKat and later the spacer takes the status bar's height; on older versions it is
        // hidden with GONE and takes no space.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewUtils.setHeight(statusBar,
                    ScreenUtils.getStatusBarHeight(getActivity()));
        } else {
            statusBar.setVisibility(View.GONE);
        }
    }

    private void bindViews() {
        viewPager = (ViewPager) findView(R.id.mt_view_pager);
    }

}
