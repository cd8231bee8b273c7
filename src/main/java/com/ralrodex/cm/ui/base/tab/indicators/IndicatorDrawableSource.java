package com.ralrodex.cm.ui.base.tab.indicators;

import com.ralrodex.cm.ui.base.tab.TabItem;

import java.util.List;

/**
 * The indicator of a tab strip: a view that learns where the titles are and follows the pager.
 */
public interface IndicatorDrawableSource {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The titles' places, in order, once the strip has laid them out.
     */
    void setTabItems(List<TabItem> tabItems);
}
