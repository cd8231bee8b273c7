/*
 * Renders one selectable scene in the result screen's scene list and handles switching to it. bind
 * sizes the icon according to whether the activity shows a single category, then applies the
 * selected or unselected look from the bean. onClick relies on the hosting FusionResultActivity's
 * busy flag to refuse taps while work is running. It moves the highlight from the activity's
 * current scene view to this one. It then calls initRefreshLayout either immediately, when the
 * same scene is tapped again, or after a 150ms scale swap between the old and new icons.
 */
package com.ralrodex.cm.ui.selfie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.CircleImageView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicSceneBean;

/**
 * 场景holder
 */
public class FusionSceneHolder extends ItemRenderer<ListDataController, ComicSceneBean> {
    private FusionResultActivity activity;
    private ListDataController listener;
    private View iconLayout;
    private CircleImageView imageView;
    private TextView nameView;
    private ComicSceneBean scene;
    private ImageView bgView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController listener) {
        this.activity = (FusionResultActivity) activity;
        this.listener = listener;
        View view = ViewUtils.inflateView(activity, R.layout.fusion_scene_item, null);
        view.setOnClickListener(this);
        iconLayout = findView(view, R.id.icon_layout);
        nameView = (TextView) findView(view, R.id.scene_name_tv);
        imageView = (CircleImageView) findView(view, R.id.scene_img);
        bgView = (ImageView) findView(view, R.id.bg_iv);
        return view;
    }

    @Override
    public void bind(ComicSceneBean scene) {
        // In single-category mode the icon area and name width are 90dp and the circle image is
        // 80dp. Otherwise they are 80dp and 70dp, leaving a 5dp ring around the image in both
        // cases.
        int width = ViewUtils.dpToPx(90);
        int circleSize = ViewUtils.dpToPx(80);
        int small = ViewUtils.dpToPx(80);
        int smallImage = ViewUtils.dpToPx(70);
        LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) iconLayout.getLayoutParams();
        FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        // The layout parameters are changed in place on every bind, so a recycled view takes the
        // size for the current mode.
        if (activity.isSingleCategory()) {
            nameView.setMaxWidth(width);
            iconParams.height = width;
            iconParams.width = width;
            imgParams.height = circleSize;
            imgParams.width = circleSize;
        } else {
            nameView.setMaxWidth(small);
            iconParams.height = small;
            iconParams.width = small;
            imgParams.height = smallImage;
            imgParams.width = smallImage;
        }
        this.scene = scene;
        nameView.setText(scene.name);
        // The selected look (pink, bold, background visible, scale 1.125) equals the end state of
        // the click animation, so rebinding a selected item keeps it unchanged.
        nameView.setTextColor(Color.parseColor(scene.isSelected ? "#EB6D7A" : "#666666"));
        bgView.setVisibility(scene.isSelected ? View.VISIBLE : View.INVISIBLE);
        nameView.getPaint().setFakeBoldText(scene.isSelected);
        ImgLoader.display(scene.imgUrl, imageView, R.drawable.default_img_cover_1);
        if (scene.isSelected) {
            imageView.setScaleX(1.125f);
            imageView.setScaleY(1.125f);
        } else {
            imageView.setScaleX(1f);
            imageView.setScaleY(1f);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (activity.isBusy()) {
            ToastUtils.showToast(R.string.is_merging);
            return;
        }
        // Busy is set before the highlight moves, so taps arriving during the animation get the
        // is_merging toast instead of starting a second switch.
        activity.setBusy(true);
        View oldSelectedView = activity.getCurrentSceneView();
        // The old highlight is reset first, so that when the old view is this one the highlight
        // applied next wins.
        clearHighlight(oldSelectedView); // 解除高亮
        highlightSelected(); // 设置高亮

        final CircleImageView oldSelectedImageView = (CircleImageView) findView(oldSelectedView, R.id.scene_img);
        // Re-tapping the selected scene skips selectScene and the animation and only refreshes the
        // layout.
        if (oldSelectedImageView == imageView) { // 新旧选中相同
            bgView.setVisibility(View.VISIBLE);
            activity.initRefreshLayout();
        } else {
            // 第一次oldSelectedView为空（之前没有选中），只执行新选中动画
            activity.selectScene(oldSelectedView == null, listener.getViewType(), scene);
            final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(150);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float radio = (Float) animation.getAnimatedValue();
                    // The offset rises from 0 to 0.125. At value 0.8 the new icon is at 1.1 and
                    // the old one at 1.025.
                    float alphaDiff = radio * 0.125f;
                    imageView.setScaleX(1 + alphaDiff);
                    imageView.setScaleY(1 + alphaDiff);
                    // Guards the case with no earlier icon, where only this icon grows.
                    if (oldSelectedImageView != null) {
                        oldSelectedImageView.setScaleX(1.125f - alphaDiff);
                        oldSelectedImageView.setScaleY(1.125f - alphaDiff);
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    bgView.setVisibility(View.VISIBLE);
                    activity.initRefreshLayout();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Only a cancelled animation releases busy here. The normal end leaves it set
                    // and refreshes the layout.
                    activity.setBusy(false);
                }
            });
            animator.start();
        }
    }

    private void highlightSelected() {
        nameView.setTextColor(Color.parseColor("#EB6D7A"));
        nameView.getPaint().setFakeBoldText(true);
    }

    private void clearHighlight(View oldSelectedView) {
        // Nothing to reset when no scene was selected before.
        if (oldSelectedView == null)
            return;
        TextView lastNameView = (TextView) findView(oldSelectedView, R.id.scene_name_tv);
        lastNameView.setTextColor(Color.parseColor("#666666"));
        lastNameView.getPaint().setFakeBoldText(false);

        ImageView lastView = (ImageView) findView(oldSelectedView, R.id.bg_iv);
        lastView.setVisibility(View.INVISIBLE);
    }
}
