package com.ralrodex.cm.ui.details.comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The praise animation over a praise button (praise_anim_view of the comment rows and of the
 * reply page): its picture grows and shrinks back once, then the helper hears that it ended.
 */
public class PraiseAnimView extends ImageView implements PraiseAnimHelper.AnimView {

    private PraiseAnimHelper.AnimListener listener;
    private AnimatorSet animator;

    public PraiseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void start() {
        stop();
        animator = new AnimatorSet();
        animator.playTogether(ObjectAnimator.ofFloat(this, View.SCALE_X, 1f, 1.6f, 1f),
                ObjectAnimator.ofFloat(this, View.SCALE_Y, 1f, 1.6f, 1f));
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Ends a running animation at once; the helper hears the end as after a whole one.
     */
    @Override
    public void stop() {
        if (animator != null) {
            AnimatorSet running = animator;
            animator = null;
            running.end();
        }
    }

    @Override
    public void setListener(PraiseAnimHelper.AnimListener listener) {
        this.listener = listener;
    }
}
