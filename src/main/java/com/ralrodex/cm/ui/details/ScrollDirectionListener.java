/*
 * Base list scroll listener that works out the scroll direction from the first visible position
 * and the top of the first child. onScrollUp or onScrollDown runs on every movement.
 * onDirectionChanged runs only when the direction differs from the last one reported. Each time a
 * touch scroll starts, the baseline is taken again and the last direction is cleared. Subclasses
 * override only the hooks they need.
 */
package com.ralrodex.cm.ui.details;

import android.view.View;
import android.widget.AbsListView;

/**
 * 滚动方向监听器基类
 */

public abstract class ScrollDirectionListener implements AbsListView.OnScrollListener {

    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_DOWN = 1;
    private static final int DIRECTION_UP = 2;

    /**
     * Baseline values taken from the previous callback.
     */
    private int firstVisibleItem;
    private int firstChildTop;

    /**
     * Cleared to 0 when a touch scroll starts, so the first movement always reports a change.
     */
    private int lastDirection;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            firstVisibleItem = view.getFirstVisiblePosition();
            firstChildTop = getFirstChildTop(view);
            lastDirection = 0;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        final int firstChildTop = getFirstChildTop(view);
        final int direction;
        // A larger first position means scrolling down. For the same item, a top going from -20 to
        // -50 also means down.
        if (firstVisibleItem > this.firstVisibleItem) {
            direction = DIRECTION_DOWN;
        } else if (firstVisibleItem < this.firstVisibleItem) {
            direction = DIRECTION_UP;
        } else {
            if (firstChildTop < this.firstChildTop) {
                direction = DIRECTION_DOWN;
            } else if (firstChildTop > this.firstChildTop) {
                direction = DIRECTION_UP;
            } else {
                direction = DIRECTION_NONE;
            }
        }
        this.firstVisibleItem = firstVisibleItem;
        this.firstChildTop = firstChildTop;
        // A frame with no movement never changes lastDirection.
        if ((direction != DIRECTION_NONE) && (lastDirection != direction)) {
            lastDirection = direction;
            onDirectionChanged(direction == DIRECTION_DOWN);
        }
        if (direction == DIRECTION_UP) {
            onScrollUp();
        } else if (direction == DIRECTION_DOWN) {
            onScrollDown();
        }
    }

    private int getFirstChildTop(AbsListView view) {
        View child = view.getChildAt(0);
        // An empty list counts as top 0.
        return child != null ? child.getTop() : 0;
    }

    /**
     * 向上滚动
     */
    protected void onScrollUp() {
    }

    /**
     * 向下滚动
     */
    protected void onScrollDown() {
    }

    /**
     * 滚动方向改变
     */
    protected void onDirectionChanged(boolean down) {
    }
}
