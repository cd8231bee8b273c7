/*
 * GridView that a pull-to-refresh container can query through the Pullable interface: canPullDown
 * and canPullUp delegate to ListViewUtils. Setup replaces the item selector with a transparent
 * color and turns off over-scroll.
 */
package com.ralrodex.framework.ui.refreshview;

import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.ralrodex.cm.R;

public class PullableGridView extends GridView implements Pullable {
    private ScrollListenerProxy scrollProxy;

    public PullableGridView(Context context) {
        super(context);
        init();
    }

    public PullableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setSelector(R.color.transparent);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    /**
     * The first call installs one ScrollListenerProxy as the real listener; every call, the first
     * included, passes l to the proxy's addListener instead of replacing an earlier listener.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        if (scrollProxy == null) {
            scrollProxy = new ScrollListenerProxy();
            super.setOnScrollListener(scrollProxy);
        }
        scrollProxy.addListener(l);
    }

    @Override
    public boolean canPullDown() {
        return ListViewUtils.canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return ListViewUtils.canPullUp(this);
    }

    /**
     * The layout reference is ignored, so this grid never triggers loadMore itself.
     */
    @Override
    public void setPullToRefreshLayout(PullToRefreshLayout pullToRefreshLayout) {

    }
}
