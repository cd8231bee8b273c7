/*
 * Runs a one-time choice between the boy and girl versions in a non-cancelable dialog and animates
 * the chosen icon toward an anchor view. A click on either icon hides the other option, passes the
 * choice to the presenter, logs an event and syncs push tags, then starts a two-stage animation.
 * slideSelectedAside moves the icon to the horizontal middle of selectLayout and, when it ends,
 * calls flyToAnchor, which shrinks and fades the icon toward anchorView and then dismisses the
 * dialog. The selected flag turns every later click into a no-op.
 */
package com.ralrodex.cm.ui.recommend;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.ralrodex.cm.R;
import com.ralrodex.cm.business.page.recommend.RecoPresenter;
import com.ralrodex.cm.business.push.PushCenter;
import com.ralrodex.cm.ui.base.SimpleAnimatorListener;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.base.widgets.delegate.DialogDelegate;

/**
 * 男女版选择弹窗
 */
class GenderSelectLayer extends DialogDelegate {

    private RecoPresenter changeCallback;

    private View selectLayout;
    private View girlIcon;
    private View girlText;
    private View boyIcon;
    private View boyText;
    private View anchorView;
    private View layerView;
    /**
     * Set on the first accepted click and never cleared, so one dialog instance takes a single
     * choice.
     */
    private boolean selected;

    GenderSelectLayer(RecoPresenter changeCallback, View anchorView) {
        this.changeCallback = changeCallback;
        this.anchorView = anchorView;
    }

    @Override
    protected View createView(Activity activity) {
        layerView = ViewUtils.inflate(activity, R.layout.recommend_sex_select_layer);
        setCancelable(false);
        selectLayout = findView(layerView, R.id.select_layout);

        girlIcon = bindClickListener(layerView, R.id.girl_first_icon);
        girlText = findView(layerView, R.id.girl_first_text);
        boyIcon = bindClickListener(layerView, R.id.boy_first_icon);
        boyText = findView(layerView, R.id.boy_first_text);
        return layerView;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Guards against double taps, which would otherwise start a second animation and call
        // setGender again.
        if (selected) {
            return;
        }
        selected = true;
        switch (view.getId()) {
            case R.id.boy_first_icon:
                girlIcon.setVisibility(View.GONE);
                girlText.setVisibility(View.GONE);
                slideSelectedAside(boyIcon, boyText);
                // The boy icon passes true and the girl icon passes false.
                changeCallback.setGender(true);
                UmengStatistics.getInstance().firstClickManOrWoman("切换到男版");
                PushCenter.getInstance().syncTags();
                break;
            case R.id.girl_first_icon:
                boyIcon.setVisibility(View.GONE);
                boyText.setVisibility(View.GONE);
                slideSelectedAside(girlIcon, girlText);
                changeCallback.setGender(false);
                UmengStatistics.getInstance().firstClickManOrWoman("切换到女版");
                PushCenter.getInstance().syncTags();
                break;
        }
    }

    private void slideSelectedAside(final View icon, final View text) {
        // offset is the distance from the icon's center to the middle of selectLayout; for example
        // a 600px layout with the icon at left 100 and width 120 gives iconX 160 and offset 140.
        final int icon_left = icon.getLeft();
        final int iconX = icon_left + icon.getWidth() / 2;
        final int offset = selectLayout.getWidth() / 2 - iconX;

        ValueAnimator animator = ValueAnimator.ofInt(0, offset);
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                icon.setX(icon_left + value);
                // setX does not change getLeft, so each frame the label is placed from its layout
                // position and moves by the same amount as the icon.
                text.setX(text.getLeft() + value);
                // Scale grows linearly from 1 to 1.12 as value goes from 0 to offset.
                float scale = 0.12f * value / offset + 1;
                icon.setScaleX(scale);
                icon.setScaleY(scale);
            }
        });
        animator.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The background and label are removed before the flight so only the icon stays
                // visible.
                selectLayout.setBackground(null);
                text.setVisibility(View.GONE);
                flyToAnchor(icon);
            }
        });
        animator.start();
    }


    private void flyToAnchor(final View icon) {
        // 目标位置：图标水平对准锚点中心，纵向比居中再上移1/4图标高度
        int targetX = anchorView.getLeft() + anchorView.getWidth() / 2
                - icon.getWidth() / 2;
        // The icon's top edge ends a quarter of its height above the position that would center it
        // on the anchor.
        int targetY = anchorView.getTop() + anchorView.getHeight() / 2 - icon.getHeight() * 3 / 4;

        // 图标当前的位置和缩放
        final float startX = icon.getX();
        final float startScale = icon.getScaleX();

        // 飞行过程中的偏移量
        final float deltaX = targetX - selectLayout.getLeft() - startX;
        // The deltas subtract selectLayout's left and top, so the math treats anchorView and
        // selectLayout positions as measured in the same parent coordinates.
        final int deltaY = targetY - selectLayout.getTop() - icon.getTop();
        // The flight always ends at scale 0.43, whatever scale the slide left (about 1.12).
        final float scaleDelta = 0.43f - startScale;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(500);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                icon.setX(startX + deltaX * fraction);
                int top = icon.getTop();
                // setY does not change getTop, so each frame is computed from the layout top
                // instead of adding up earlier moves.
                icon.setY(top + deltaY * fraction);
                float scale = startScale + scaleDelta * fraction;
                icon.setScaleX(scale);
                icon.setScaleY(scale);
                // Alpha falls from 1 to 0 with the same fraction; AccelerateInterpolator makes the
                // icon start slowly and speed up.
                icon.setAlpha(1 - fraction);
            }
        });
        animator.addListener(new SimpleAnimatorListener(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismissDialog();
            }
        });
        // Waits 200ms after the slide before the flight starts.
        animator.setStartDelay(200);
        animator.start();
    }
}
