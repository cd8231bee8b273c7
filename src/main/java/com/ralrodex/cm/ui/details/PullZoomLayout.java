/*
 * Pull-to-refresh layout that stretches a header view by the pull distance. The zoom view comes
 * from a fixed view or a supplier and is resolved on the first scroll callback. Its height at that
 * moment is kept as its resting height. Each scroll change shows or hides the refresh indicator,
 * places the refresh frame below the status bar, and resizes the zoom view. initRefreshView
 * restyles the indicator with a transparent background and white shadowed text.
 */
package com.ralrodex.cm.ui.details;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.tools.functional.Supplier;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.RefreshLayoutBuilder;

/**
 * 放大大图样式
 */

public class PullZoomLayout extends PullToRefreshLayout {
    /**
     * Taken once, when the zoom view is resolved, and never updated afterwards.
     */
    private int zoomHeight;
    private int zoomWidth;
    private View zoomView;
    /**
     * When false, the indicator stays invisible even while pulling.
     */
    private boolean refreshVisible = true;//添加一个布尔值，控制有可能的情况下隐藏刷新styleView

    //布局控件代理
    private Supplier<View> zoomViewSupplier;

    public PullZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PullZoomLayout(Context context, View contentView, RefreshLayoutBuilder builder) {
        super(context, contentView, builder);
    }

    public void setZoomView(final View view) {
        // Wraps a fixed view in a supplier that always returns it.
        setZoomViewSuppler(new Supplier<View>() {
            @Override
            public View get() {
                return view;
            }
        });
    }

    public void setZoomViewSuppler(Supplier<View> supplier) {
        // Once the zoom view has been resolved, a new supplier has no effect, because getZoomView
        // caches the view.
        zoomViewSupplier = supplier;
    }

    @Override
    protected void onScrollValueChanged(int scrollValue) {
        // The indicator shows only for a positive pull, and only when refreshVisible allows it.
        if (scrollValue > 0 && refreshVisible) {
            refreshStyle.getStyleView().setVisibility(VISIBLE);
        } else {
            refreshStyle.getStyleView().setVisibility(INVISIBLE);
        }
        // The frame sits at the status bar height plus the pull.
        updateRefreshFrame(ScreenUtils.getStatusBarHeight(getContext()) + scrollValue);
        if (getZoomView() != null) {
            // Negative values leave the zoom view's size unchanged.
            if (scrollValue < 0) {
                return;
            }
            // At rest with the height already restored the resize is skipped; otherwise zoomHeight
            // 300 with pull 40 gives height 340, and pull 0 restores 300.
            if (scrollValue == 0 && zoomView.getLayoutParams().height == zoomHeight) {
                return;
            }
            ViewUtils.setHeight(zoomView, zoomHeight + scrollValue);
        }
    }

    private View getZoomView() {
        // The supplier is called only while no view is cached.
        if (zoomView == null && zoomViewSupplier != null) {
            zoomView = zoomViewSupplier.get();
            zoomWidth = zoomView.getWidth();
            zoomHeight = zoomView.getHeight();
        }
        return zoomView;
    }

    @Override
    protected void initRefreshView() {
        super.initRefreshView();
        // Transparent background, so the enlarged header shows through behind the indicator.
        refreshStyle.getStyleView().setBackgroundColor(Color.TRANSPARENT);
        TextView tv = findViewById(R.id.state_tv);
        tv.setTextColor(Color.WHITE);
        tv.setShadowLayer(4, 0, 0, ViewUtils.getColor(R.color.standard_text_color_gray));
    }

    public void setRefreshViewVisible(boolean isShow) { //根据不同情况对刷新状态显示做出要求, 外部调用
        // Takes effect on the next scroll change.
        refreshVisible = isShow;
    }
}
