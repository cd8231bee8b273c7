/*
 * Pull-to-refresh container that can stretch the pulled view's first child instead of only moving
 * the content down. Every pull change reaches applyPullOffset, which shows or hides the header and
 * resizes the background behind it. It then either moves the target or sets the stretched view's
 * height to beginHeight plus the offset. beginHeight comes from setBeginHeight and is both the
 * starting height and the height it returns to.
 */
package com.ralrodex.cm.ui.recommend;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ScreenUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.OnRefreshListener;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.RefreshViewUtils;

/**
 * 功能描述：下拉刷新布局(带有高度缩放功能)
 */
public class PullRecoZoomLayout extends PullToRefreshLayout {

    /**
     * Kept so initRefreshViews can build its ImageView.
     */
    private Context context;
    private boolean zoomable = true;
    private int beginHeight;

    public PullRecoZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public PullRecoZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public PullRecoZoomLayout(Context context, View targetView, OnRefreshListener onRefreshListener) {
        super(context, targetView, onRefreshListener);
        this.context = context;
    }

    @Override
    protected void onPullOffsetChanged(int pullDistance) {
        applyPullOffset(pullDistance);
    }

    private void applyPullOffset(int offset) {
        if (offset <= 0) {
            refreshHeaderHolder.getView().setVisibility(INVISIBLE);
        } else {
            refreshHeaderHolder.getView().setVisibility(VISIBLE);
        }

        // 调整下拉属性背景大小。 30 为多出来的大小
        setRefreshBgHeight(ScreenUtils.getStatusBarHeight(getContext()) + offset + ViewUtils.dp2px(30.0F));
        setHeaderOffset(offset);

        // 不支持缩放或未下拉时, 直接移动内容
        if (!zoomable || offset <= 0) {
            offsetTargetView(offset);
        }

        if (!zoomable) {
            return;
        }

        if (!RefreshViewUtils.isPullable(targetView)) {
            return;
        }

        // When the target is a ViewGroup, its first child is stretched; otherwise the target
        // itself is.
        View view = targetView;
        if (targetView instanceof ViewGroup) {
            view = ((ViewGroup) targetView).getChildAt(0);
        }

        if (view == null) {
            return;
        }

        // 当 offset =  0 且 缩放队列已经压到底
        if (offset == 0 && view.getHeight() == beginHeight) {
            return;
        }

        // 缩放
        ViewUtils.setHeight(view, beginHeight + offset);
    }

    @Override
    protected void initRefreshViews() {
        super.initRefreshViews();

        // 下拉刷新背景颜色
        setRefreshViewBgColor(Color.TRANSPARENT);

        // 自定义设置下拉属性, 底部图片水平居中
        RelativeLayout layout = (RelativeLayout) refreshBgHolder.getView();
        layout.removeAllViews();

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.reco_bottom);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(params);
        layout.addView(imageView);

        // The search runs through this layout's tree, so the header built by
        // super.initRefreshViews() must already contain state_tv.
        TextView view = findViewById(R.id.state_tv);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(4, 0, 0, ViewUtils.getColor(R.color.standard_text_color_gray));
    }

    /**
     * 设置起始缩放高度
     */
    public void setBeginHeight(int beginHeight) {
        this.beginHeight = beginHeight;
    }

    // 下拉距离超过头部高度 10 像素且未到上限时不交给父类处理
    @Override
    protected boolean canPull(int pullDistance, int overP) {
        // With headerHeight 100 and overP 300, a pull of 150 returns false, while pulls of 105 or
        // 300 go to the superclass.
        if (pullDistance > headerHeight + 10 && pullDistance < overP) {
            return false;
        }
        return super.canPull(pullDistance, overP);
    }

    /**
     * 设置是否具备缩放功能
     */
    public void setZoomable(boolean zoomable) {
        // With zoom off, applyPullOffset moves the target by the offset and never resizes
        // anything.
        this.zoomable = zoomable;
    }

    public boolean isZoomable() {
        return zoomable;
    }
}
