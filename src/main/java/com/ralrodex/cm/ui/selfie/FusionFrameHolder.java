/*
 * Renders one selectable photo frame in the result screen's frame list and handles switching to
 * it. bind applies the selected or unselected look from the bean. onClick works through the
 * hosting FusionResultActivity: it refuses while the activity is busy, then marks it busy and
 * moves the highlight from the activity's current frame view to this one. It then either
 * re-applies the frame at once or first plays a 150ms scale swap between the old and new icons.
 * The host must be a FusionResultActivity, because createView casts it.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrodex.cm.R;
import com.ralrodex.cm.ui.base.CircleImageView;
import com.ralrodex.framework.image.loader.ImgLoader;
import com.teltaza.base.statistics.umeng.UmengStatistics;
import com.teltaza.base.ui.adapter2.ItemRenderer;
import com.teltaza.base.ui.adapter2.ListDataController;
import com.teltaza.base.utils.ToastUtils;
import com.teltaza.base.utils.ViewUtils;
import com.teltaza.ebk.provider.api.bean.comic.selfie.ComicFrameBean;

/**
 * 相框holder
 */
public class FusionFrameHolder extends ItemRenderer<ListDataController, ComicFrameBean> {
    private FusionResultActivity activity;
    private ListDataController listener;
    private CircleImageView imageView;
    private TextView nameView;
    private ComicFrameBean frame;
    private ImageView bgView;

    @Override
    public View createView(Activity activity, ViewGroup parent, ListDataController listener) {
        this.activity = (FusionResultActivity) activity;
        this.listener = listener;
        View view = ViewUtils.inflateView(activity, R.layout.fusion_frame_item, null);
        view.setOnClickListener(this);
        nameView = (TextView) findView(view, R.id.scene_name_tv);
        imageView = (CircleImageView) findView(view, R.id.scene_img);
        bgView = (ImageView) findView(view, R.id.bg_iv);
        return view;
    }

    @Override
    public void bind(ComicFrameBean frame) {
        this.frame = frame;
        nameView.setText(frame.name);
        // A selected item gets the pink colour, bold text, a visible background image and a 1.125
        // scale. These are the values the click animation ends on, so a later rebind does not
        // jump.
        nameView.setTextColor(Color.parseColor(frame.isSelected ? "#EB6D7A" : "#666666"));
        bgView.setVisibility(frame.isSelected ? View.VISIBLE : View.INVISIBLE);
        nameView.getPaint().setFakeBoldText(frame.isSelected);
        // A type of "-1" marks the no-frame choice, which is shown with a local drawable instead
        // of a loaded thumbnail.
        if ("-1".equals(frame.type)) {
            imageView.setImageResource(R.drawable.no_frame);
        } else {
            ImgLoader.display(frame.thumbImgUrl, imageView, R.drawable.default_img_cover_1);
        }
        if (frame.isSelected) {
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
        // Set before any work, so a second tap during the animation is turned away with the
        // is_merging toast. In this class only onAnimationCancel clears it again.
        activity.setBusy(true);
        UmengStatistics.getInstance().frameSelect(frame.name);
        View oldSelectedView = activity.getCurrentFrameView();
        // Clearing before highlighting matters when the old view is this same view: the reverse
        // order would leave it grey and unbolded.
        clearHighlight(oldSelectedView); // 解除高亮
        highlightSelected(); // 设置高亮

        final CircleImageView oldSelectedImageView = (CircleImageView) findView(oldSelectedView, R.id.scene_img);
        // Tapping the frame that is already selected skips the animation and applies it straight
        // away.
        if (oldSelectedImageView == imageView) { // 新旧选中相同
            bgView.setVisibility(View.VISIBLE);
            activity.applyFrame();
        } else {
            // 第一次oldSelectedView为空（之前没有选中），只执行新选中动画
            activity.selectFrame(oldSelectedView == null, listener.getViewType());
            final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(150);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float radio = (Float) animation.getAnimatedValue();
                    // The scale offset runs from 0 to 0.125. At animated value 0.4 the new icon is
                    // at 1.05 and the old one at 1.075, and they end at 1.125 and 1.
                    float alphaDiff = radio * 0.125f;
                    imageView.setScaleX(1 + alphaDiff);
                    imageView.setScaleY(1 + alphaDiff);
                    // Null when there is no earlier icon to shrink; only this one then grows.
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
                    activity.applyFrame();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Only the cancel path releases busy here. On a normal end it stays set while
                    // applyFrame is called.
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

    /**
     * A null view means nothing was selected before, so there is nothing to reset.
     */
    private void clearHighlight(View oldSelectedView) {
        if (oldSelectedView == null)
            return;
        TextView lastNameView = (TextView) findView(oldSelectedView, R.id.scene_name_tv);
        lastNameView.setTextColor(Color.parseColor("#666666"));
        lastNameView.getPaint().setFakeBoldText(false);

        ImageView lastView = (ImageView) findView(oldSelectedView, R.id.bg_iv);
        lastView.setVisibility(View.INVISIBLE);
    }
}
