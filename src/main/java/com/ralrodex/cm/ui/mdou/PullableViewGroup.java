/*
 * LinearLayout used as a pull target by the refresh framework. It allows pulling down only while
 * its y position is exactly 0, never allows pulling up, and ignores the layout reference passed to
 * it.
 */
package com.ralrodex.cm.ui.mdou;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableView;

/**
 * 可下拉的LinearLayout，位于顶部时允许下拉，不支持上拉
 */
public class PullableViewGroup extends LinearLayout implements PullableView {

    public PullableViewGroup(Context context) {
        super(context);
    }

    public PullableViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // getY includes translation, so any offset, even a fractional one, stops the pull-down.
        return getY() == 0;
    }

    @Override
    public boolean canPullUp() {
        return false;
    }

    @Override
    public void setPullToRefreshLayout(PullToRefreshLayout layout) {
    }
    public interface Pullable {
        boolean canPullDown();
    }
}
