/*
 * Connects a ViewPager to a tab strip shown in a MagicIndicator. After init supplies the two
 * views, setup installs the adapter, builds the default or custom titles and indicator, registers
 * this helper as the pager's page listener and puts a new TabStrip into the MagicIndicator. Pager
 * callbacks then pass from this helper to the MagicIndicator, which forwards them to the strip,
 * and from there to the indicator and titles; a tap on a title turns the pager. setTitleViews and
 * setIndicatorSize take effect only at the next setup.
 */
package com.ralrodex.cm.ui.base.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.tab.adapter.TabFragmentPagerAdapter;
import com.ralrodex.cm.ui.base.tab.indicators.IndicatorDrawableSource;
import com.ralrodex.cm.ui.base.tab.indicators.LinePagerIndicator;
import com.ralrodex.cm.ui.base.tab.title.ColorTransitionPagerTitleView;
import com.ralrodex.cm.ui.base.tab.title.PagerTitleView;
import com.teltaza.base.ui.fragment.BaseFragment;
import com.teltaza.base.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab strip for a ViewPager, shown in a MagicIndicator: the titles switch the pages when
 * tapped, follow the pager as it scrolls, and an indicator line slides under the selected title.
 * The strip and the pager are R.id.mt_tab_layout and R.id.mt_view_pager of the page given to
 * init, or the two views given.
 */
public class TabHelper implements ViewPager.OnPageChangeListener {

    /**
     * Tab and page events; implement the ones needed.
     */
    public interface OnTabPageListener {

        /** A title was chosen, by a tap or by swiping to its page. */
        default void onTabSelected(int position) {
        }

        /** The title that was selected before position lost the selection. */
        default void onTabUnselected(int position) {
        }

        /** The selected title was tapped again. */
        default void onTabReselected(int position) {
        }

        /**
         * Called right after onTabSelected, for the same position.
         */
        default void onPageSelected(int position) {
        }

        /**
         * Receives only the position from the pager's scroll callback, without the offset.
         */
        default void onPageScrolled(int position) {
        }

        default void onPageScrollStateChanged(int state) {
        }
    }

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * The titles in tab order, where title i belongs to page i; null until setTitleViews or setup
     * supplies them.
     */
    private List<PagerTitleView> titleViews;
    /**
     * True when setup built the titles itself, so a later setup with a different title count
     * rebuilds them; custom titles are never rebuilt.
     */
    private boolean defaultTitleViews;
    private IndicatorDrawableSource indicator;
    private OnTabPageListener listener;
    private TabStrip tabStrip;
    /**
     * Read both when the strip is built (title widths) and on each scroll (whether the strip
     * follows the page).
     */
    private boolean adjustMode = true;
    /**
     * A width of 0 leaves the line indicator at its own sizes; the height is in dp and setup
     * converts it.
     */
    private float indicatorWidth;
    private float indicatorHeight;
    /**
     * The index last passed to selectTitle, or -1 before any selection; onPageSelected reports it
     * as unselected.
     */
    private int selectedIndex = -1;

    /**
     * Both views must exist under these ids, because setup uses them without a null check.
     */
    public void init(Activity activity) {
        init((ViewPager) activity.findViewById(R.id.mt_view_pager),
                (MagicIndicator) activity.findViewById(R.id.mt_tab_layout));
    }

    public void init(BaseFragment fragment) {
        init((ViewPager) fragment.findView(R.id.mt_view_pager),
                (MagicIndicator) fragment.findView(R.id.mt_tab_layout));
    }

    public void init(ViewPager viewPager, MagicIndicator magicIndicator) {
        this.viewPager = viewPager;
        this.magicIndicator = magicIndicator;
    }

    /**
     * Titles and indicator to show instead of the plain ones; setup gives text titles their text.
     */
    public void setTitleViews(List<PagerTitleView> titleViews, IndicatorDrawableSource indicator) {
        // With defaultTitleViews false, setup keeps these views even when their count differs from
        // the titles.
        this.titleViews = titleViews;
        this.defaultTitleViews = false;
        this.indicator = indicator;
    }

    /**
     * True (the default): the titles share the strip's width. False: each title is as wide as it
     * needs and the strip scrolls.
     */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * Size of a line indicator: width in pixels, centred under the title; height in dp.
     */
    public void setIndicatorSize(float width, float heightDp) {
        this.indicatorWidth = width;
        this.indicatorHeight = heightDp;
    }

    public void setOnTabPageListener(OnTabPageListener listener) {
        this.listener = listener;
    }

    /**
     * One page per fragment class, titled by titles.
     */
    public void setup(Context context, FragmentManager fm, Class[] fragmentClasses, String[] titles,
                      int pageLimit) {
        setup(context, fm, fragmentClasses, titles, null, pageLimit);
    }

    /**
     * One page per fragment class, each given the arguments at its index.
     */
    public void setup(Context context, FragmentManager fm, Class[] fragmentClasses, String[] titles,
                      final List<Bundle> arguments, int pageLimit) {
        // An anonymous subclass attaches the arguments to each fragment as it is created;
        // positions past the end of the list get none.
        PagerAdapter adapter = new TabFragmentPagerAdapter(fm, fragmentClasses, titles) {
            @Override
            public Fragment getItem(int position) {
                Fragment fragment = super.getItem(position);
                if (arguments != null && position < arguments.size()) {
                    fragment.setArguments(arguments.get(position));
                }
                return fragment;
            }
        };
        setup(context, adapter, titles, pageLimit);
    }

    /**
     * Shows the adapter's pages in the pager and builds the strip: the titles given to
     * setTitleViews, or plain text titles and a line indicator.
     *
     * @param pageLimit pages kept alive on each side of the shown one (the pager's offscreen page limit)
     */
    public void setup(Context context, PagerAdapter adapter, String[] titles, int pageLimit) {
        // Default titles are built when none exist, or rebuilt when earlier defaults don't match
        // the title count: 3 old defaults with 4 titles give 4 new views.
        if (titleViews == null || (defaultTitleViews && titleViews.size() != titles.length)) {
            defaultTitleViews = true;
            titleViews = new ArrayList<>(titles.length);
            for (int i = 0; i < titles.length; i++) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ViewUtils.getColor(R.color.standard_text_color_black));
                titleView.setSelectedColor(ViewUtils.getColor(R.color.standard_theme_red));
                titleViews.add(titleView);
            }
        }
        // The indicator made here is kept in the field, so later setup calls reuse it.
        if (indicator == null) {
            LinePagerIndicator line = new LinePagerIndicator(context);
            line.setMode(LinePagerIndicator.MODE_EXACTLY);
            line.setColors(ViewUtils.getColor(R.color.standard_theme_red));
            indicator = line;
        }
        // A custom line indicator is resized as well; an indicatorWidth of 0 leaves both its sizes
        // unchanged.
        if (indicator instanceof LinePagerIndicator && indicatorWidth > 0) {
            ((LinePagerIndicator) indicator).setLineWidth(indicatorWidth);
            ((LinePagerIndicator) indicator).setLineHeight(ViewUtils.dp2px(indicatorHeight));
        }
        // Stops at the shorter of the two lists; titles that are not text keep their own content.
        for (int i = 0; i < titleViews.size() && i < titles.length; i++) {
            if (titleViews.get(i) instanceof TextView) {
                ((TextView) titleViews.get(i)).setText(titles[i]);
            }
        }

        // Only a different adapter is installed, so calling setup again with the same one leaves
        // the pager's pages alone.
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        }
        viewPager.setOffscreenPageLimit(pageLimit);
        // Removed first so that repeated setup calls never register this helper twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        // A fresh strip on every setup; its constructor detaches the titles and indicator from any
        // earlier strip.
        tabStrip = new TabStrip(context);
        magicIndicator.setNavigator(tabStrip);
        selectedIndex = -1;
        // Marks the current page's title selected and the others deselected, without any listener
        // call for this first selection.
        selectTitle(viewPager.getCurrentItem());
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    /**
     * Turns the pager to the tab's page.
     */
    public void selectTab(int index) {
        // Title updates and listener events follow from the pager's onPageSelected callback, not
        // from this call.
        viewPager.setCurrentItem(index);
    }

    public int getCurrentIndex() {
        return viewPager.getCurrentItem();
    }

    /**
     * Lets the titles be tapped, or not.
     */
    public void setTabsEnabled(boolean enabled) {
        // Before setup there are no titles, so the call does nothing.
        if (titleViews == null) {
            return;
        }
        // Each title must be a View for this cast to hold.
        for (PagerTitleView titleView : titleViews) {
            ((View) titleView).setEnabled(enabled);
        }
    }

    /**
     * Shows or hides one title; its page stays in the pager.
     */
    public void setTabVisible(int index, boolean visible) {
        // Indexes past the last title are ignored.
        if (titleViews == null || index >= titleViews.size()) {
            return;
        }
        ((View) titleViews.get(index)).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides a small red dot after one title, e.g. while its page holds unread messages.
     */
    public void setBadge(int index, boolean show) {
        // Only text titles can carry the dot, which is drawn as their right compound drawable.
        if (titleViews == null || index >= titleViews.size() || !(titleViews.get(index) instanceof TextView)) {
            return;
        }
        // Left null when hiding, which clears the right drawable.
        GradientDrawable badge = null;
        if (show) {
            badge = new GradientDrawable();
            badge.setShape(GradientDrawable.OVAL);
            badge.setColor(ViewUtils.getColor(R.color.standard_theme_red));
            int size = ViewUtils.dp2px(6);
            badge.setSize(size, size);
        }
        TextView title = (TextView) titleViews.get(index);
        // The padding is set in both cases; any other right drawable the title had is replaced.
        title.setCompoundDrawablePadding(ViewUtils.dp2px(2));
        title.setCompoundDrawablesWithIntrinsicBounds(null, null, badge, null);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator gets the full offset, but the listener gets only the position.
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        if (listener != null) {
            listener.onPageScrolled(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        magicIndicator.onPageSelected(position);
        // Saved before selectTitle overwrites selectedIndex.
        int previous = selectedIndex;
        selectTitle(position);
        if (listener != null) {
            // No unselect event on the first selection, or when the same page is reported again.
            if (previous >= 0 && previous != position) {
                listener.onTabUnselected(previous);
            }
            // Order of events: unselected for the old tab, then selected, then page selected for
            // the new one.
            listener.onTabSelected(position);
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        magicIndicator.onPageScrollStateChanged(state);
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * Each title is told its own index and the total count, so it can style itself.
     */
    private void selectTitle(int position) {
        selectedIndex = position;
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                titleViews.get(i).onSelected(i, count);
            } else {
                titleViews.get(i).onDeselected(i, count);
            }
        }
    }

    private void onTitleClick(int index) {
        // Tapping the current tab only reports a reselect. Any other tab turns the pager, and the
        // selection events then come from onPageSelected.
        if (index == viewPager.getCurrentItem()) {
            if (listener != null) {
                listener.onTabReselected(index);
            }
        } else {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * The strip itself: the titles in a row with the indicator behind them, scrolling sideways
     * when the titles don't share the width.
     */
    private class TabStrip extends HorizontalScrollView implements MagicIndicator.Navigator {

        private final LinearLayout titleContainer;

        TabStrip(Context context) {
            super(context);
            setHorizontalScrollBarEnabled(false);
            // fillViewport stretches the content to at least the strip's width, which the equal
            // weights of adjust mode need.
            setFillViewport(true);
            FrameLayout content = new FrameLayout(context);
            addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            if (indicator instanceof View) {
                // Detached from an earlier strip first, because a view can have only one parent.
                if (((View) indicator).getParent() != null) {
                    ((android.view.ViewGroup) ((View) indicator).getParent()).removeView((View) indicator);
                }
                // Added before the title row so that the indicator draws behind the titles.
                content.addView((View) indicator, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            titleContainer = new LinearLayout(context);
            content.addView(titleContainer, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            for (int i = 0; i < titleViews.size(); i++) {
                View titleView = (View) titleViews.get(i);
                if (titleView.getParent() != null) {
                    ((android.view.ViewGroup) titleView.getParent()).removeView(titleView);
                }
                // In adjust mode, equal weights split the width; otherwise each title wraps its
                // content and the row may grow wider than the strip.
                LinearLayout.LayoutParams params = adjustMode
                        ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                        : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                final int index = i;
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTitleClick(index);
                    }
                });
                titleContainer.addView(titleView, params);
            }
        }

        /**
         * Every layout recomputes the title bounds for the indicator, then snaps the indicator and
         * the scroll to the current page with zero offset.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            List<TabItem> items = new ArrayList<>(titleContainer.getChildCount());
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View child = titleContainer.getChildAt(i);
                TabItem item = new TabItem();
                item.left = child.getLeft();
                item.right = child.getRight();
                item.contentLeft = item.left;
                item.contentRight = item.right;
                // For a laid-out text title, the content span is its first line's width centred in
                // the view: a 120 px title at left 240 with 60 px of text spans 270 to 330.
                if (child instanceof TextView && ((TextView) child).getLayout() != null) {
                    Layout text = ((TextView) child).getLayout();
                    int textWidth = (int) text.getLineWidth(0);
                    item.contentLeft = item.left + (child.getWidth() - textWidth) / 2;
                    item.contentRight = item.contentLeft + textWidth;
                }
                items.add(item);
            }
            indicator.setTabItems(items);
            indicator.onPageScrolled(viewPager.getCurrentItem(), 0, 0);
            scrollToTitle(viewPager.getCurrentItem(), 0);
        }

        private void scrollToTitle(int position, float offset) {
            // In adjust mode every title fits, so the strip never scrolls; positions past the last
            // title are ignored as well.
            if (adjustMode || position >= titleContainer.getChildCount()) {
                return;
            }
            View current = titleContainer.getChildAt(position);
            // On the last title, the next one is the same view, so the centre stays put.
            View next = titleContainer.getChildAt(Math.min(position + 1, titleContainer.getChildCount() - 1));
            float currentCentre = (current.getLeft() + current.getRight()) / 2f;
            float nextCentre = (next.getLeft() + next.getRight()) / 2f;
            // Interpolates between the two centres: centres 100 and 300 with offset 0.25 give 150,
            // and the strip then scrolls so that 150 sits at its middle.
            float centre = currentCentre + (nextCentre - currentCentre) * offset;
            scrollTo((int) (centre - getWidth() / 2f), 0);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            int count = titleViews.size();
            // An offset of 0 means the page has settled; otherwise the current title fades out and
            // the one to its right fades in, both by the same offset.
            if (positionOffset > 0 && position + 1 < count) {
                titleViews.get(position).onLeave(position, count, positionOffset, true);
                titleViews.get(position + 1).onEnter(position + 1, count, positionOffset, true);
            }
            // Runs on every scroll callback, so in scroll mode the strip tracks the page between
            // titles.
            scrollToTitle(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            indicator.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
