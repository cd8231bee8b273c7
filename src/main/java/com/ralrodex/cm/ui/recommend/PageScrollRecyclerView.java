/*
 * Makes a horizontal list settle on whole multiples of its first child's width. onScrolled keeps a
 * running horizontal position, and onMeasure records the child width and two thresholds once. When
 * scrolling settles or stops, snapToPage picks a page edge and scrolls by the difference.
 */
package com.ralrodex.cm.ui.recommend;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.teltaza.base.utils.ViewUtils;

/**
 * @Description: 确保滑动停止后回到页面边界, 即滑动距离是childView长度的整数倍
 */

public class PageScrollRecyclerView extends RecyclerView {

    public static final String TAG = "OverScrollRecyclerView";

    private int pageStartLimit;
    private int pageEndLimit;
    private int childWidth;
    /**
     * The width and limits are captured on the first measure pass that has a child and stay fixed
     * after that.
     */
    private boolean needsMeasure = true;
    /**
     * Sum of every dx since creation; snapToPage treats it as the absolute horizontal position.
     */
    private int scrollOffset;

    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * childWidth is divided by this to get pageStartLimit, the depth into a page below which the
     * list falls back to that page's start.
     */
    float snapRatio = 8.666667f;

    public PageScrollRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public PageScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // SETTLING falls through into IDLE, so snapToPage runs both when a fling begins settling
        // and when scrolling stops.
        switch (state) {
            case RecyclerView.SCROLL_STATE_SETTLING:
                scrollState = RecyclerView.SCROLL_STATE_SETTLING;
                // fall through
            case RecyclerView.SCROLL_STATE_IDLE:
                scrollState = RecyclerView.SCROLL_STATE_IDLE;
                snapToPage();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                scrollState = RecyclerView.SCROLL_STATE_DRAGGING;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        scrollOffset += dx;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (getChildCount() <= 0) {
            return;
        }
        if (needsMeasure) {
            View childAt = getChildAt(0);
            if (childAt != null) {
                childWidth = childAt.getMeasuredWidth();
                pageStartLimit = ViewUtils.divide(childWidth, snapRatio);
                pageEndLimit = childWidth - pageStartLimit;
            }
            needsMeasure = false;
        }
    }

    private void snapToPage() {

        // Before a child has been measured, childWidth is 0 and the modulo below would divide by
        // zero.
        if (childWidth == 0) {
            return;
        }

        // With childWidth 300 and limits 35 and 265: offset 740 gives mod 140, which goes forward
        // 160 to 900. Offset 800 gives mod 200, which goes back to 600. Offset 620 (mod 20)
        // returns to 600, and offset 880 (mod 280) advances to 900.
        int mod = scrollOffset % childWidth;
        int quotient = scrollOffset / childWidth;

        if (mod >= pageStartLimit && mod < childWidth / 2) {
            smoothScrollBetween(scrollOffset, (quotient + 1) * childWidth);
        } else if (mod >= childWidth / 2 && mod <= pageEndLimit) {
            smoothScrollBetween(scrollOffset, quotient * childWidth);
        } else if (mod < pageStartLimit) {
            smoothScrollBetween(scrollOffset, quotient * childWidth);
        } else if (mod > pageEndLimit) {
            smoothScrollBetween(scrollOffset, (quotient + 1) * childWidth);
        }
    }

    public void smoothScrollBetween(int startPos, int endPos) {
        smoothScrollBy(endPos - startPos, 0);
    }
}
