/*
 * Nested scroll view that tells a pull-to-refresh container when pulling is allowed: down only at
 * the very top, up only once scrolled to or past the end of its first child.
 */
package com.ralrodex.framework.ui.refreshview;

import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 可以上拉的ScrollView
 */
public class PullableScrollView extends NestedScrollView implements Pullable {

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        int lastScrollY = getScrollY();
        int contentH = getChildAt(0).getHeight();
        int scrollViewH = getMeasuredHeight();
        // Example: content 1500 high in a 1000-high view allows pulling up from scrollY 500;
        // content shorter than the view gives a negative limit, which any scrollY of zero or more
        // passes.
        return lastScrollY >= (contentH - scrollViewH);
    }

    @Override
    public void setPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {

    }
}
