/*
 * Pull-to-refresh layout for the "mine" page. Pulling up is disabled. While the user pulls down,
 * it stretches a header view's height by the pull distance, slides the icon layout sideways and
 * forwards the offset to the MineActiveBoxView. The zoom view and its base size are captured in a
 * post()ed runnable after layout, from setTopLogoViewHolder or setZoomView, and
 * onPullDistanceChanged does nothing until one of these has run. onPullReset hides the refresh
 * header and empties the load-more footer.
 */
package com.ralrodex.cm.ui.mine;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ralrodex.cm.R;
import com.ralrodex.cm.account.view.ProfileView;
import com.teltaza.base.utils.LogUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.refreshview.PullToRefreshLayout;
import com.teltaza.base.widgets.refreshview.RefreshHeaderConfig;

/**
 * 增加我的中特殊下拉
 * 上拉目前不适用
 */
public class PullMineZoomLayout extends PullToRefreshLayout {
    /**
     * Pull distances are clamped to 80dp. The trigger distance is 85% of that, about 68dp in
     * pixels.
     */
    public static final int MAX_PULL = ViewUtils.dp2px(80);
    public static final int MIN_PULL_STEP = ViewUtils.dp2px(5);
    public static final float pullTriggerDistance = MAX_PULL * 0.85F;

    /**
     * A measured header no taller than this is treated as not yet laid out properly, and a
     * screen-based size is used instead.
     */
    private static final int MIN_HEADER_HEIGHT = ViewUtils.dp2px(200);

    private ProfileView mineCallback;

    /**
     * 需要放大的View
     */
    private View zoomView;
    private MineActiveBoxView topLogoViewHolder;

    //此处暂时只需要图标整体
    private View iconLayout, unloginText;
    private View secondaryInfoView, levelText, sexIcon;

    private int zoomViewWidth;
    private int zoomViewHeight;

    public PullMineZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public PullMineZoomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayout();

    }

    public PullMineZoomLayout(Context context, View headerView, RefreshHeaderConfig config) {
        super(context, headerView, config);
        initLayout();
    }

    private void initLayout() {
        setCanPullUp(false);
    }

    public void setTopLogoViewHolder(final MineActiveBoxView topLogoViewHolder) {
        this.topLogoViewHolder = topLogoViewHolder;

        final View rootView = topLogoViewHolder.getRootView();

        //此处延迟一点显示
        rootView.post(new Runnable() {
            @Override
            public void run() {
                zoomView = rootView;
                zoomViewWidth = zoomView.getWidth();
                zoomViewHeight = zoomView.getHeight();

                LogUtils.debug("head_bug", "----------------- mZoomViewW = " + zoomViewWidth + ",mZoomViewH = " + zoomViewHeight);
                // Fallback: the base width becomes the screen width, and the base height comes
                // from getHeightByRatio with the fixed ratio.
                if (zoomViewHeight <= MIN_HEADER_HEIGHT) {
                    zoomViewWidth = ViewUtils.getScreenSize()[0];
                    zoomViewHeight = ViewUtils.getHeightByRatio(zoomViewWidth, 1.7857143F);
                }
            }
        });
    }

    /**
     * 外部如何设置需要放大的View
     *
     * @param view 需要放大/过度动画背景的View
     */
    public void setZoomView(final View view) {
        //此处延迟一点显示
        view.post(new Runnable() {
            @Override
            public void run() {
                zoomView = view;
                zoomViewWidth = zoomView.getWidth();
                zoomViewHeight = zoomView.getHeight();
            }
        });
    }

    /**
     * 当滚动成功后，设置下拉的位移
     */
    @Override
    protected void onPullDistanceChanged(int realPullDIst) {
        //处理下拉放大的情况

        if (realPullDIst >= MAX_PULL) {
            realPullDIst = MAX_PULL;
        }

        if (null != zoomView && realPullDIst >= 0) {

            if (realPullDIst == 0) {
                if (zoomView.getHeight() == zoomViewHeight) {
                    return;
                }
            }

            //显示的高度
            final int showHeight = zoomViewHeight + realPullDIst;

            //缩放View
            ViewUtils.setHeight(zoomView, showHeight);

            //移动下头部自己控制的东西
            updateIconPosition(realPullDIst);

            //补充：整体也进行动画，（刷新的动画）
            notifyHeaderOffset(realPullDIst);

        }

    }

    /**
     * Does nothing until setTopLogoViewHolder has supplied a holder.
     */
    private void notifyHeaderOffset(int realPullDIst) {
        if (null == topLogoViewHolder) {
            return;
        }
        topLogoViewHolder.onScrolled(realPullDIst);
    }

    private void updateIconPosition(int realPullDIst) {
        if (iconLayout == null) {
            iconLayout = contentView.findViewById(R.id.mine_icon_layout);
        }

        if (unloginText == null) {
            unloginText = contentView.findViewById(R.id.mine_tv_unlogin);
        }

        if (secondaryInfoView == null) {
            secondaryInfoView = contentView.findViewById(R.id.mine_user_secondary_info_layout);
        }

        if (levelText == null) {
            levelText = contentView.findViewById(R.id.user_level_text);
        }

        if (sexIcon == null) {
            sexIcon = contentView.findViewById(R.id.mine_user_sex_iv);
        }

        LogUtils.debug("PullToRefreshLayout", "realPullDIst : " + realPullDIst);
        LogUtils.debug("PullToRefreshLayout", "MAX_PULL : " + MAX_PULL);


        // maxMoveLeft is the x position that centres the icon. With a screen 1080px wide and an
        // icon 300px wide it is 390, so a pull of half MAX_PULL puts the icon at x=195, and x
        // returns to 0 with no pull.
        float maxMoveLeft = (ViewUtils.getScreenSize()[0] - iconLayout.getWidth())*0.5f;
        float currMoveLeft = maxMoveLeft * ((float) realPullDIst / MAX_PULL);
        ViewCompat.setX(iconLayout, currMoveLeft);
    }

    @Override
    protected void onPullReset() {
        super.onPullReset();
        refreshHeader.getView().setVisibility(GONE);
        loadMoreFooter.getView().removeAllViews();
        // Pulling up is disabled again after each reset, in case the base class re-enabled it.
        setCanPullUp(false);
    }


}
