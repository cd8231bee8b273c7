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
import com.teltaza.base.widgets.refreshview.GeneralPullZoomLayout;
import com.teltaza.base.widgets.refreshview.RefreshViewUtils;

/**
 * 功能描述：下拉刷新布局(带有高度缩放功能)
 */
public class PullRecoZoomLayout extends GeneralPullZoomLayout {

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

    @Override
    protected void onPullDistanceChanged(int pullDistance) {
        applyPullOffset(pullDistance);
    }

    /**
     * The refresh header is hidden whenever there is no downward pull.
     */
    private void applyPullOffset(int offset) {
        if (offset <= 0) {
            refreshHeader.getView().setVisibility(INVISIBLE);
        } else {
            refreshHeader.getView().setVisibility(VISIBLE);
        }

        // 刷新头显示在状态栏下方; 不支持缩放或未下拉时, 父类直接移动内容
        setStartY(ScreenUtils.getStatusBarHeight(getContext()));

        if (!zoomable) {
            return;
        }

        // No zoom unless the target view is at a position where it can be pulled.
        if (!RefreshViewUtils.isPullable(pullableView)) {
            return;
        }

        // For a container target, the first child is resized, not the container itself.
        View view = pullableView;
        if (pullableView instanceof ViewGroup) {
            view = ((ViewGroup) pullableView).getChildAt(0);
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
    protected void initView() {
        super.initView();

        // 下拉刷新背景颜色
        setRefreshViewBgColor(Color.TRANSPARENT);

        // 自定义设置下拉属性, 图片水平居中
        ViewGroup layout = refreshHeader.getView();

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.reco_bottom);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageView.setLayoutParams(params);
        layout.addView(imageView);

        // The inflated refresh layout must contain a TextView with id state_tv.
        TextView view = (TextView) findViewById(R.id.state_tv);
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(4, 0, 0, ViewUtils.getColor(R.color.standard_text_color_gray));
    }

    /**
     * 设置起始缩放高度
     */
    public void setBeginHeight(int beginHeight) {
        this.beginHeight = beginHeight;
    }

    /**
     * 设置是否具备缩放功能
     */
    public void setZoomable(boolean zoomable) {
        this.zoomable = zoomable;
        super.setZoomable(zoomable);
    }

    public boolean isZoomable() {
        return zoomable;
    }
}
