/*
 * Performs a card-style flip on a container with at least two children. First child 1 is shown and
 * turned 0° to 50° about the Y axis while receding. Then child 0 is swapped in and turned from
 * 310° to 360° while coming forward. The caller's listener is attached only to this second half.
 * Both halves use Rotate3dAnimation with the same centre, depth, duration and fill setting.
 */
package com.ralrodex.cm.ui.base.anim;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.teltaza.base.utils.ViewUtils;

public class FlipAnimHelper {
    public static void startFlip(final ViewGroup group, final Animation.AnimationListener listener){
        if (group == null){
            return;
        }
        // The pivot is half the screen size, not the group's own centre, so the turn lines up with
        // the group only when it fills the screen.
        int w = ViewUtils.getScreenSize()[0]/2;
        int h = ViewUtils.getScreenSize()[1]/2;
        // Depth scales with the group's width, so wider groups move further back during the turn.
        int dep = group.getWidth()/6;
        Rotate3dAnimation rotateAnim = new Rotate3dAnimation(0f, 50f, w, h, dep, true);
        rotateAnim.setDuration(250);
        rotateAnim.setFillAfter(true);
        rotateAnim.setInterpolator(new AccelerateInterpolator());
        flipWith(group,rotateAnim,listener);
    }

    /**
     *
     * @param group 执行动画的view
     * @param rotateAnim 动画
     */
    public static void flipWith(final ViewGroup group, final Rotate3dAnimation rotateAnim, final Animation.AnimationListener listener){
        if (group == null){
            return;
        }
        if (rotateAnim == null){
            return;
        }

        // getChildAt returns null when fewer than two children exist, and these calls would then
        // throw; callers must supply at least two.
        group.getChildAt(1).setVisibility(View.VISIBLE);
        group.getChildAt(0).setVisibility(View.GONE);

        rotateAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 动画完成时隐藏第二个子view，显示第一个子view
                group.getChildAt(1).setVisibility(View.GONE);
                group.getChildAt(0).setVisibility(View.VISIBLE);
                // 要让前面的view再旋转回来
                Rotate3dAnimation backAnim = new Rotate3dAnimation(310, 360,
                        rotateAnim.getCenterX(), rotateAnim.getCenterY(), rotateAnim.getDepth(), false);
                backAnim.setDuration(rotateAnim.getDuration());
                backAnim.setFillAfter(rotateAnim.getFillAfter());
                backAnim.setInterpolator(new DecelerateInterpolator());
                backAnim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Start, repeat and end forwarded to the caller all belong to the back
                        // half, so onAnimationEnd signals the whole flip is done, about 500 ms
                        // after it starts with startFlip's settings.
                        if (listener != null){
                            listener.onAnimationStart(animation);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        if (listener != null){
                            listener.onAnimationRepeat(animation);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (listener != null){
                            listener.onAnimationEnd(animation);
                        }
                    }
                });

                group.startAnimation(backAnim);
            }

        });
        group.startAnimation(rotateAnim);
    }
}
