package com.teltaza.base.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pull-to-refresh layout that stretches the top of its content while pulled down: the first child
 * of the pulled view (or the view itself when it holds no children) grows from its begin height by
 * the pull distance, and shrinks back when released.
 */
public class GeneralPullZoomLayout extends PullToRefreshLayout {
    private boolean zoomable = true;
    private int beginHeight;
    private int startY;

    public GeneralPullZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GeneralPullZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param beginHeight height, in pixels, of the zoomed view at rest
     */
    public void setBeginHeight(int beginHeight) {
        this.beginHeight = beginHeight;
    }

    /**
     * @param zoomable false leaves the content's size alone while pulling
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
    }

    /**
     * @param startY top, in pixels, of the refresh header while pulled down (it sits over the
     *               zoomed content, for example below the status bar)
     */
    public void setStartY(int startY) {
        this.startY = startY;
        requestLayout();
    }

    /**
     * While zooming the content stays at the top and grows instead of moving down; the refresh
     * header shows at its start position over it.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!zoomable || pullableView == null || pullDistance <= 0) {
            return;
        }
        pullableView.layout(0, 0, pullableView.getMeasuredWidth(), pullableView.getMeasuredHeight());
        View header = refreshHeader.getView();
        header.layout(0, startY, r - l, startY + header.getMeasuredHeight());
    }

    @Override
    protected void onPullDistanceChanged(int distance) {
        super.onPullDistanceChanged(distance);
        if (!zoomable || distance < 0 || beginHeight <= 0 || !RefreshViewUtils.isPullable(pullableView)) {
            return;
        }
        View view = pullableView;
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        int height = beginHeight + distance;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null || lp.height == height) {
            return;
        }
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
