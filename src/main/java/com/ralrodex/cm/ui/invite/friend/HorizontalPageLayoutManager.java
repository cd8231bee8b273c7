/*
 * Lays items out as a horizontal series of pages, each a grid of rowCount by columnCount cells
 * filled row by row. onLayoutChildren measures every item once and caches its unscrolled rectangle
 * in itemRects. Scrolling changes only scrollOffsetX. fillVisibleItems then attaches and positions
 * the items whose cached rectangle meets the visible window. The PageBoundaryJudge methods answer
 * grid-edge questions from the same row and column counts.
 */
package com.ralrodex.cm.ui.invite.friend;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageBoundaryJudge {

    int leftBound = 0;
    int maxScrollX = 0;
    int lastScrollOffset = 0;
    /**
     * 滚动偏移量
     */
    int scrollOffsetX = 0;
    /**
     * Cached unscrolled rectangle for each adapter position, filled by onLayoutChildren and read
     * by fillVisibleItems.
     */
    private SparseArray<Rect> itemRects = new SparseArray<>();

    int rowCount = 0;
    int columnCount = 0;
    int pageCount = 0;
    int widthUsed;
    int heightUsed;

    int itemWidth = 0;
    int itemHeight = 0;

    int itemsPerPage = 0;

    /**
     * Both counts must be positive, because they divide the content size and itemsPerPage is used
     * as a modulus.
     */
    public HorizontalPageLayoutManager(int rowCount, int columnCount) {
        this.rowCount = rowCount;
        this.columnCount = columnCount;
        itemsPerPage = rowCount * columnCount;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler,
                                    RecyclerView.State state) {
        // All children are scrapped first, and fillVisibleItems rebinds the visible ones at the
        // new offset.
        detachAndScrapAttachedViews(recycler);
        //实际要滑动的距离
        int travel = dx;
        // Clamps the move to the range 0..maxScrollX. At offset 300 with maxScrollX 1080, a dx of
        // 900 travels only 780, and the returned value tells RecyclerView how much was consumed.
        if (scrollOffsetX + dx > maxScrollX) {
            travel = maxScrollX - scrollOffsetX;
        } else if (scrollOffsetX + dx < 0) {
            travel = 0 - scrollOffsetX;
        }
        //平移容器内的item
        scrollOffsetX += travel;
        offsetChildrenHorizontal(-travel);
        fillVisibleItems(recycler, state);
        return travel;
    }

    private int getContentWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }


    private int getContentHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (state.isPreLayout()) {
            return;
        }
        // Each cell gets an equal share of the padded content. The used sizes leave exactly one
        // cell free when children are measured.
        itemWidth = getContentWidth() / columnCount;
        itemHeight = getContentHeight() / rowCount;

        widthUsed = itemWidth * (columnCount - 1);
        heightUsed = itemHeight * (rowCount - 1);

        // Rounds the page count up. Ten items on a 2 by 4 grid give 10 / 8 = 1, plus 1 for the
        // remainder, so 2 pages, and maxScrollX becomes one view width.
        pageCount = getItemCount() / itemsPerPage + ((getItemCount() % itemsPerPage == 0) ? 0 : 1);
        maxScrollX = (pageCount - 1) * getWidth();

        detachAndScrapAttachedViews(recycler);
        int childCount = getItemCount();
        for (int i = 0; i < pageCount; i++) {
            for (int j = 0; j < rowCount; j++) {
                for (int k = 0; k < columnCount; k++) {
                    // On a 2 by 4 grid, page 1, row 1, column 1 is item 8 + 4 + 1 = 13.
                    int itemPos = i * itemsPerPage + j * columnCount + k;
                    // Past the last item, the loop variables are pushed to their limits so that
                    // all three loops end.
                    if (itemPos == childCount) {
                        j = rowCount;
                        i = pageCount;
                        break;
                    }
                    View viewForPosition = recycler.getViewForPosition(itemPos);
                    addView(viewForPosition);
                    measureChildWithMargins(viewForPosition, widthUsed, heightUsed);
                    int width = getDecoratedMeasuredWidth(viewForPosition);
                    int height = getDecoratedMeasuredHeight(viewForPosition);

                    Rect rect = itemRects.get(itemPos);
                    if (rect == null) {
                        rect = new Rect();
                    }
                    // Pages sit side by side, one content width apart, in coordinates taken before
                    // any scroll.
                    int x = i * getContentWidth() + itemWidth * k;
                    int y = j * itemHeight;
                    rect.set(x, y, x + width, y + height);
                    itemRects.put(itemPos, rect);
                }
            }
            // Views were needed only for measuring, so each page's views go back to the recycler.
            removeAndRecycleAllViews(recycler);
        }
        fillVisibleItems(recycler, state);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // A reattached view starts again from the first page, while itemRects is kept.
        scrollOffsetX = 0;
        lastScrollOffset = 0;
    }

    private void fillVisibleItems(RecyclerView.Recycler recycler,
                                  RecyclerView.State state) {
        if(state.isPreLayout()) {
            return;
        }
        //当前scroll offset状态下的显示区域
        Rect displayRect = new Rect(scrollOffsetX + getPaddingLeft(),
                getPaddingTop(),
                scrollOffsetX + getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());

        Rect childRect = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);

            if (!Rect.intersects(displayRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }
        // Every position whose cached rectangle meets the window is attached and shifted left by
        // scrollOffsetX. This needs a rectangle in itemRects for every position.
        for (int i = 0; i < getItemCount(); i++) {
            if (Rect.intersects(displayRect, itemRects.get(i))) {
                View scrap = recycler.getViewForPosition(i);
                addView(scrap);
                measureChildWithMargins(scrap, widthUsed, heightUsed);

                Rect rect = itemRects.get(i);
                layoutDecorated(scrap,
                        rect.left - scrollOffsetX,
                        rect.top,
                        rect.right - scrollOffsetX,
                        rect.bottom);
            }
        }
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return null;
    }

    @Override
    public boolean isLastRowOfPage(int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        // rowPos is the 1-based slot on its page. On a 2 by 4 grid, slots 5 to 8 (positions 4 to
        // 7, 12 to 15 and so on) form the bottom row.
        int rowPos = (position % itemsPerPage) + 1;
        if (rowPos > columnCount * (rowCount - 1) && rowPos <= itemsPerPage) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLastColumnOfPage(int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        // With 4 columns, positions 3, 7 and 11 end a row. Because each page holds whole rows,
        // this also marks each page's right column.
        if (((position + 1) % columnCount) == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLastOfPage(int position) {
        // True for the final slot of each page, for example positions 7 and 15 on a 2 by 4 grid.
        if (((position + 1) % itemsPerPage) == 0) {
            return true;
        }
        return false;
    }
}
