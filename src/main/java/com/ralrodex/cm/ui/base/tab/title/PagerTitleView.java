package com.ralrodex.cm.ui.base.tab.title;

/**
 * One title of a tab strip. The strip tells each title how far the pager has moved onto it
 * (enter) or away from it (leave), and which title is selected.
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /**
     * @param leavePercent 0 while the title's page is shown, 1 once the pager has left it
     */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /**
     * @param enterPercent 0 while another page is shown, 1 once the pager has reached this title's page
     */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
