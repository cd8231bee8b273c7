/*
 * Pull-to-refresh layout in which the first child of the pulled PullableViewGroup, the header,
 * grows taller by the pull distance. Each offset change first goes to the base updateOffset and
 * then resizes the header. The refresh header is drawn with a transparent background and white
 * state text.
 */
package com.ralrodex.cm.ui.mdou;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullHeaderBuilder;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;

public class PullMDouZoomLayout extends PullToRefreshLayout {
    private int headerWidth;
    private boolean firstLayout = true;
    private Context context;

    public PullMDouZoomLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    public PullMDouZoomLayout(Context context, AttributeSet attributeSet, int span) {
        super(context, attributeSet, span);
        this.context = context;
    }

    public PullMDouZoomLayout(Context context, View footer, PullHeaderBuilder
            headerBuilder) {
        super(context, footer, headerBuilder);
        this.context = context;
    }

    @Override
    protected void onOffsetChanged(int offset) {
        super.updateOffset(offset);
        zoomHeader(offset);
    }

    private void zoomHeader(int offset) {
        if (pullableView instanceof PullableViewGroup) {
            PullableViewGroup pullable = (PullableViewGroup) pullableView;
            // Only the first child is resized; the other children are left as they are.
            View header = pullable.getChildAt(0);
            if (header == null) {
                return;
            }
            // The base height is computed once, as 80% of the screen width. For example, 1080 px
            // gives 864 px, and an offset of 100 then gives 964 px.
            if (firstLayout) {
                headerWidth = (int) (ViewUtils.getScreenSize()[0] * 0.8f);
                firstLayout = false;
            }

            // At rest, with the header already at its base height, no resize is needed.
            if (offset == 0 && header.getHeight() == (headerWidth)) {
                return;
            }
            ViewUtils.setViewHeight(header, headerWidth + offset); //根据偏移量来放缩
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Transparent background and white text, so the refresh state can be read over the header.
        refreshHeader.getView().setBackgroundColor(Color.TRANSPARENT);
        TextView stateTextView = findViewById(R.id.state_tv);
        stateTextView.setTextColor(0xffffffff);
    }
}
