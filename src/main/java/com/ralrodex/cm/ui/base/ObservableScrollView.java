package com.ralrodex.cm.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableView;

/**
 * ScrollView that tells a listener each time it scrolls. In a pull-to-refresh layout it is pulled
 * down at its top and up at its bottom.
 */
public class ObservableScrollView extends ScrollView implements PullableView {

    /**
     * Scroll position changes.
     */
    public interface OnScrollChangedListener {
        /**
         * @param x  new horizontal position
         * @param y  new vertical position
         * @param ox old horizontal position
         * @param oy old vertical position
         */
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int ox, int oy);
    }

    private OnScrollChangedListener scrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangedListener listener) {
        this.scrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollChangedListener != null) {
            scrollChangedListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }

    @Override
    public boolean canPullUp() {
        return !canScrollVertically(1);
    }

    @Override
    public void setPullToRefreshLayout(PullToRefreshLayout layout) {
    }
}
