package com.ralrodex.cm.ui.mcard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Shrinks the items of a horizontal list by their distance from its middle: the centred item at
 * full size, an item one item width or more away at minScale, those between in proportion.
 */
public class ViewScaler {

    public static void scale(RecyclerView recyclerView, float minScale) {
        float center = recyclerView.getWidth() / 2F;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int width = child.getWidth();
            if (width == 0) {
                continue;
            }
            float childCenter = (child.getLeft() + child.getRight()) / 2F;
            float fraction = Math.min(1F, Math.abs(childCenter - center) / width);
            float scale = 1F - (1F - minScale) * fraction;
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }
}
