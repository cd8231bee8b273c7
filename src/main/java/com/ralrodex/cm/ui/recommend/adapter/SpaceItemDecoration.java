package com.ralrodex.cm.ui.recommend.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even space between the items of a horizontal list; the space before the first item and after
 * the last can each be left out.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;
    private boolean showHeadSpace = true;
    private boolean showTailSpace = true;

    /**
     * @param space px between two items
     */
    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    public void setSpace(int space) {
        this.space = space;
    }

    public void setShowHeadSpace(boolean showHeadSpace) {
        this.showHeadSpace = showHeadSpace;
    }

    public void setShowTailSpace(boolean showTailSpace) {
        this.showTailSpace = showTailSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = position == 0 ? (showHeadSpace ? space : 0) : space;
        outRect.right = position == count - 1 && showTailSpace ? space : 0;
    }
}
