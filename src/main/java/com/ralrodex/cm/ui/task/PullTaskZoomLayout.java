/*
 * Pull-to-refresh layout that turns the pull distance into a zoom of the list's first row. Every
 * pull-distance change resizes the refresh header to the status-bar height plus the offset, and
 * shows the header only while the offset is positive. When the RecyclerView is scrolled to its top
 * and the offset is not negative, it also stretches the first child to beginHeight plus the
 * offset. beginHeight must be supplied through setBeginHeight before pulling; otherwise it is 0.
 * initView restyles the header with a transparent background and white, shadowed state text.
 */
package com.ralrodex.cm.ui.task;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullListener;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.PullableRecyclerView;
import com.teltaza.base.widgets.refreshview.PullableUtils;

/**
 * 我的任务下拉放大布局
 */
public class PullTaskZoomLayout extends PullToRefreshLayout {

    private Context context;
    /**
     * Resting height of the list's first child, from which the zoom grows; it is 0 until
     * setBeginHeight is called.
     */
    private int beginHeight;

    public PullTaskZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PullTaskZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public PullTaskZoomLayout(Context context, View pullableView, PullListener listener) {
        super(context, pullableView, listener);
        this.context = context;
    }

    @Override
    protected void onPullDistanceChanged(int offset) {
        updateZoom(offset);
    }

    protected void updateZoom(int offset) {
        // The header is hidden at zero or negative offsets and shown only while the list is
        // actually being pulled down.
        if (offset <= 0) {
            refreshHeader.getView().setVisibility(View.INVISIBLE);
        } else {
            refreshHeader.getView().setVisibility(VISIBLE);
        }

        // For example, a 24px status bar and an 80px pull give a 104px header.
        setHeaderHeight(ScreenUtils.getStatusBarHeight(getContext()) + offset);
        setPullDistance(offset);
        // Negative offsets still update the header and the pull distance, but never resize the
        // list row.
        if (offset < 0) {
            return;
        }
        // The pullable view must be a PullableRecyclerView; any other pullable view makes this
        // cast throw ClassCastException.
        PullableRecyclerView pullableRecyclerView = (PullableRecyclerView) pullableView;
        // The row is zoomed only at the top of the list, where child 0 is the first item and not
        // some row that was scrolled into view.
        if (!PullableUtils.isAtTop(pullableRecyclerView)) {
            return;
        }
        View child = pullableRecyclerView.getChildAt(0);
        if (child == null) {
            return;
        }

        // Skips a redundant layout pass when the pull has returned to 0 and the row already has
        // its resting height.
        if (offset == 0 && child.getHeight() == beginHeight) {
            return;
        }
        // For example, with beginHeight 600 and an offset of 80 the row becomes 680 tall; an
        // offset of 0 restores it to 600.
        ViewUtils.setHeight(child, beginHeight + offset);
    }

    @Override
    protected void initView() {
        // The base initView runs first because it creates refreshHeader and the state_tv view that
        // are restyled below.
        super.initView();

        refreshHeader.getView().setBackgroundColor(Color.TRANSPARENT);

        TextView tvState = findViewById(R.id.state_tv);
        tvState.setTextColor(Color.WHITE);
        // A radius-4 shadow with no offset keeps the white state text readable over a light image
        // behind the transparent header.
        tvState.setShadowLayer(4, 0, 0, ViewUtils.getColor(R.color.standard_text_color_gray));

    }

    public void setBeginHeight(int beginHeight) {
        this.beginHeight = beginHeight;
    }
}
