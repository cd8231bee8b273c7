/*
 * Pull-to-refresh layout that stretches the top content while the user drags down. Each zoom
 * update passes the pull distance to the base class and shows the header only while the pull is
 * positive. It then recomputes the minimum zoom height and resizes the first child of the scroll
 * view's inner LinearLayout. That child's new height is its first measured height plus the pull
 * distance. The measured height is captured once and reused, so later size changes of the content
 * are not picked up.
 */
package com.ralrodex.cm.ui.mdou;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.ralrodex.framework.ui.refreshview.PullableScrollView;
import com.teltaza.base.widgets.refreshview.PullableView;

/**
 * 下拉时拉伸顶部内容的刷新布局
 */
public class PullMonthCardZoomLayout extends PullToRefreshLayout {

    private Context context;
    /**
     * Set to false after the first capture of contentHeight, and nothing in this class sets it
     * back.
     */
    private boolean needMeasure = true;   // 是否需要测量高度
    private int contentHeight;            // 内容的高度
    public PullMonthCardZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PullMonthCardZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public PullMonthCardZoomLayout(Context context, View header, PullableView pullableView) {
        super(context, header, pullableView);
        this.context = context;
    }
    @Override
    protected void updateZoom(int degree) {
        super.updatePullDistance(degree);
        // 为显示刷新提示要显示
        if (degree > 0) {
            headerHolder.getView().setVisibility(VISIBLE);
        } else {
            headerHolder.getView().setVisibility(INVISIBLE);
        }
        // 重置最小缩放height
        setMinZoomHeight(ScreenUtils.getStatusBarHeight(getContext()) + degree + ViewUtils.dpToPx(50f));
        updateChildZoom(degree);
    }

    private void updateChildZoom(int degree) {
        if (pullableView instanceof PullableScrollView) {
            PullableScrollView scrollView = (PullableScrollView) pullableView;
            // The scroll view's first child must be a LinearLayout, or this cast throws
            // ClassCastException.
            LinearLayout parent = (LinearLayout) scrollView.getChildAt(0);
            View child = parent.getChildAt(0);
            if (child == null) {
                return;
            }
            if (needMeasure) {
                contentHeight = child.getMeasuredHeight();
                needMeasure = false;
            }
            // 未拉动且高度未变时无需重设
            if (degree == 0 && child.getHeight() == contentHeight) {
                return;
            }
            // Example: content measured at 300px and pulled 60px is set to 360px.
            int tmpHeight = contentHeight + degree;
            ViewUtils.setHeight(child, tmpHeight);
        }
    }

    @Override
    protected void initStateView() {
        super.initStateView();
        // The header is made transparent, and the state text is white with a gray shadow, drawn
        // over whatever content lies behind the header.
        headerHolder.getView().setBackgroundColor(0x00000000);
        TextView stateTv = findViewById(R.id.state_tv);
        stateTv.setTextColor(0xffffffff);
        stateTv.setShadowLayer(4, 0, 0, ViewUtils.getColor(R.color.standard_text_color_gray));
    }
}
