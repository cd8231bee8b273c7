/*
 * Reserves room for the theme's list divider to the right of and below grid items. It leaves the
 * divider out on each page's right column and bottom row. The constructor reads the divider
 * drawable, getItemOffsets asks the PageBoundaryJudge which edges apply, and the two draw methods
 * paint divider strips beside each child.
 */
package com.ralrodex.cm.ui.invite.friend;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PageDividerDecoration extends RecyclerView.ItemDecoration {


    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable divider;
    PageBoundaryJudge judge;

    public PageDividerDecoration(Context context, PageBoundaryJudge pageDecorationLastJudge) {
        if(pageDecorationLastJudge == null) {
            throw new IllegalArgumentException("pageDecorationLastJudge must be no null");
        }
        judge = pageDecorationLastJudge;
        // Reads the theme's listDivider drawable and recycles the TypedArray right afterwards, as
        // the framework requires.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            // The horizontal strip runs one divider width past the child's right edge, so it meets
            // the vertical strip at the corner.
            final int right = child.getRight() + params.rightMargin + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for(int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            // The vertical strip starts at the child's right margin, spans the child's height
            // including margins, and is one divider wide.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The order of checks matters. The last item of a page is both in the last row and the
        // last column, so it is tested first and gets no offset. Bottom-row items keep only the
        // right gap, right-column items keep only the bottom gap, and all others keep both.
        int position = parent.getChildAdapterPosition(view);
        if(judge.isLastOfPage(position)) {
            outRect.set(0, 0, 0, 0);
        } else if(judge.isLastRowOfPage(position)) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if(judge.isLastColumnOfPage(position)) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        }
    }
}
