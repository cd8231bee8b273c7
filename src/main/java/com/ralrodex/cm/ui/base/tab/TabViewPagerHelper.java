package com.ralrodex.cm.ui.base.tab;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

/**
 * Keeps a TabHost's tabs and a ViewPager's pages in step: a tapped tab turns the pager, a swiped
 * page selects its tab. Subclasses give each tab's view and may react to a tab change.
 */
public abstract class TabViewPagerHelper implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    private final Context context;
    private TabHost tabHost;
    private ViewPager viewPager;

    public TabViewPagerHelper(Context context) {
        this.context = context;
    }

    /**
     * The view shown as the tab at this index.
     */
    public abstract View getTabView(int index);

    /**
     * Adds count tabs, each showing getTabView(index); the pages themselves live in the pager.
     */
    public void setupTabHost(TabHost tabHost, int count) {
        this.tabHost = tabHost;
        tabHost.setup();
        TabHost.TabContentFactory emptyContent = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new View(context);
            }
        };
        for (int i = 0; i < count; i++) {
            tabHost.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(getTabView(i))
                    .setContent(emptyContent));
        }
        tabHost.setOnTabChangedListener(this);
    }

    public void setupViewPager(ViewPager viewPager, PagerAdapter adapter) {
        this.viewPager = viewPager;
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Turns the pager to the selected tab's page.
     */
    protected void onTabChanged(int position) {
        if (viewPager != null && viewPager.getCurrentItem() != position) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        onTabChanged(tabHost.getCurrentTab());
    }

    @Override
    public void onPageSelected(int position) {
        if (tabHost != null && tabHost.getCurrentTab() != position) {
            tabHost.setCurrentTab(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
