/*
 * On every scroll event, scales and fades RecyclerView children by the distance of their vertical
 * center from the list's center. Children above the center shrink toward a pivot below themselves
 * and children below shrink toward a pivot above themselves. Both use the same linear rule, from
 * minScale at one child height away up to full size at the center, and alpha follows the scale.
 * The child width, height and list center are cached in fields on the first scroll that has
 * children, and gravity only picks the left or right edge for the horizontal pivot.
 */
package com.ralrodex.cm.ui.mcard;

import android.support.annotation.FloatRange;
import android.support.annotation.IntDef;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;

public class CardScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "CardScrollListener";

    /**
     * START puts the pivot at the child's left edge; any other value puts it at the right edge, at
     * the cached child width.
     */
    @IntDef({ScrollGravity.END, ScrollGravity.START})
    public @interface ScrollGravity {
        int START = Gravity.START;
        int END = Gravity.END;
    }

    /**
     * Scale and alpha given to a child whose center is one child height or more from the list
     * center.
     */
    private float minScale = .4f;
    private float childWidth; // 每个child的宽度

    @ScrollGravity
    private int gravity = ScrollGravity.START;
    private float centerY;
    /**
     * 选中态时缩放的中心点距离自身中心的偏移量
     */
    private float pivotFactor = .185f;

    private float childHeight;

    public CardScrollListener(@ScrollGravity int gravity) {
        this.gravity = gravity;
    }

    public CardScrollListener(@ScrollGravity int gravity, float minScale) {
        this.minScale = minScale;
        this.gravity = gravity;
    }

    public CardScrollListener(@ScrollGravity int gravity, float minScale, @FloatRange(from = 0, to =
            1) float
            pivotFactor) {
        this.minScale = minScale;
        this.gravity = gravity;
        this.pivotFactor = pivotFactor;
    }

    @Override
    public void onScrolled(RecyclerView parent, int dx, int dy) {
        super.onScrolled(parent, dx, dy);
        int childCount = parent.getChildCount();
        if (childCount == 0) {
            return;
        }
        // Sizes are measured once, from the child at index 1 (or the only child), and reused for every child.
        if (childHeight == 0) {
            // Uses index 1 when there are two or more children, and index 0 when there is only
            // one.
            View measureChild = parent.getChildAt(Math.min(1, childCount - 1));
            childWidth = measureChild.getWidth();
            childHeight = measureChild.getHeight();
            // Half the list height, measured in the same coordinates as the child tops.
            centerY = parent.getHeight() * .5f;
        }
        float scale, rate;
        float pivotX = gravity == Gravity.START ? 0 : childWidth;// 左对齐时，中心点为：0, 右对齐
        // 时，中心点为自身宽度
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            // Uses the cached height rather than this child's own, so every child is judged by the
            // same size.
            float centerViewY = childView.getTop() + childHeight * .5f;

            // A skipped child keeps whatever scale and alpha it was last given.
            if (ViewUtils.isReverseLayout(parent)) {
                // 反向布局时，第一项为屏幕底部项，最后一项为屏幕顶部项
                if (i == childCount - 1) {
                    continue;
                }
            } else if (ViewUtils.isHorizontal(parent)) {
                // 水平布局时，第一项为屏幕左侧项
                if (i == 0) {
                    continue;
                }
            }

            if (centerViewY < centerY) {
                // Example: minScale 0.4, child height 200, center 100 px above: rate 0.5, scale
                // 0.7. Beyond one child height the rate is held at 0.
                rate = Math.max(0f, 1 - (centerY - centerViewY) / childHeight);
                scale = minScale + (1 - minScale) * rate;
                ViewCompat.setPivotX(childView, pivotX);
                // The pivot lies pivotFactor of a height below the child's bottom; for example,
                // height 200 and factor 0.185 give pivot Y 237, so the child shrinks toward the
                // list center.
                ViewCompat.setPivotY(childView, childView.getHeight() * (pivotFactor + 1));

                LogUtils.d(TAG, "value xiao : " + scale);
                LogUtils.d(TAG, "rate xiao : " + rate);

                ViewCompat.setScaleX(childView, scale);
                ViewCompat.setScaleY(childView, scale);
                ViewCompat.setAlpha(childView, scale);
            } else if (centerViewY > centerY) {
                ViewCompat.setPivotX(childView, pivotX);
                // Mirror of the case above: with height 200 and factor 0.185, the pivot sits 37 px
                // above the child's top.
                ViewCompat.setPivotY(childView, -childView.getHeight() * pivotFactor);

                // For example, a center 50 px below the list center with child height 200 gives
                // rate 0.75 and, with minScale 0.4, scale 0.85.
                rate = Math.max(0f, 1 - (centerViewY - centerY) / childHeight);
                scale = minScale + (1 - minScale) * rate;

                LogUtils.d(TAG, "value da : " + scale);
                LogUtils.d(TAG, "rate da : " + rate);

                ViewCompat.setScaleX(childView, scale);
                ViewCompat.setScaleY(childView, scale);
                ViewCompat.setAlpha(childView, scale);
            } else {
                // A child exactly at the center is restored to full size and full opacity.
                ViewCompat.setScaleX(childView, 1);
                ViewCompat.setScaleY(childView, 1);
                ViewCompat.setAlpha(childView, 1);
            }
        }
    }

}
