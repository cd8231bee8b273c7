/*
 * Shows two overlapping figures and marks one as chosen. The chosen figure draws on top at scale
 * 0.9 and the other draws behind at 0.8, each pushed outward by a fixed offset: the male figure to
 * the right, the female to the left. setMaleSelected and the emphasize methods jump straight to a
 * state. animateSelection morphs from the opposite state over one second. Both paths share
 * maleFront, which records which child is on top so the drawing order swaps only once per
 * animation.
 */
package com.ralrodex.cm.ui.recommend;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralrodex.cm.R;
import com.teltaza.base.utils.ViewUtils;

/**
 * 功能描述：性别选择展示View
 */
public class GenderChangeView extends RelativeLayout {

    /**
     * Both are looked up by id in init, so the layout must contain them or every later method
     * fails on null.
     */
    private View maleView;
    private View femaleView;

    /**
     * 男生元素是否处于前景。
     */
    private boolean maleFront;
    /**
     * Outward shift in pixels for each figure at rest, converted once from 10dp in init.
     */
    private float translationOffset;

    public GenderChangeView(Context context) {
        this(context, null);
    }

    public GenderChangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public GenderChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.gender_layout, this);
        maleView = findViewById(R.id.male);
        femaleView = findViewById(R.id.female);

        translationOffset = ViewUtils.dp2px(10.0F);
    }


    /**
     * 选择男生
     */
    public void emphasizeMale() {
        // These are the rest values for a male choice; animateToMale ends on exactly the same
        // values, so both paths agree.
        maleView.setScaleX(0.9f);
        maleView.setScaleY(0.9f);
        maleView.setTranslationX(translationOffset);
        femaleView.setScaleX(0.8f);
        femaleView.setScaleY(0.8f);
        femaleView.setTranslationX(-translationOffset);
        bringChildToFront(maleView);
        maleFront = true;
    }

    /**
     * 选择女生
     */
    public void emphasizeFemale() {
        // Mirror of emphasizeMale; animateToFemale ends on these values.
        femaleView.setScaleX(0.9f);
        femaleView.setScaleY(0.9f);
        femaleView.setTranslationX(-translationOffset);
        maleView.setScaleX(0.8f);
        maleView.setScaleY(0.8f);
        maleView.setTranslationX(translationOffset);
        bringChildToFront(femaleView);
        maleFront = false;
    }

    /**
     * @param select 是否为选择男生
     */
    public void setMaleSelected(boolean select) {
        if (select) {
            emphasizeMale();
        } else {
            emphasizeFemale();
        }
    }

    /**
     * 进行切换动画
     *
     * @param toMale 切换的目标是否为男生。
     */
    public void animateSelection(boolean toMale) {
        if (toMale) {
            animateToMale();
        } else {
            animateToFemale();
        }
    }

    /**
     * Starts from the female-chosen rest state. The animated value runs from 0 to 2: up to 1 both
     * figures slide to the centre and grow to scale 1.0; after 1 they shrink and slide back out
     * with their roles swapped.
     */
    private void animateToMale() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1, 2);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The order swaps at 0.95, just before both figures meet full-size in the centre,
                // so the overlap hides the switch; maleFront stops it repeating on later frames.
                if (0.95f <= value && !maleFront) {
                    bringChildToFront(maleView);
                    maleFront = true;
                }
                // With a 30px offset, value 0.5 puts the male at 15px and scale 0.9 and the female
                // at -15px and scale 0.95; at value 1 both sit at 0px and scale 1.0.
                if (value <= 1) {
                    maleView.setTranslationX(translationOffset - translationOffset * value);
                    femaleView.setScaleX(0.9f + 0.1f * value);
                    femaleView.setScaleY(0.9f + 0.1f * value);

                    femaleView.setTranslationX(-translationOffset + translationOffset * value);
                    maleView.setScaleX(0.8f + 0.2f * value);
                    maleView.setScaleY(0.8f + 0.2f * value);
                } else { // 往返动画
                    // At value 1.5, (2 - value) is 0.5: the female is at scale 0.9 heading for
                    // 0.8, the male at 0.95 heading for 0.9, and both translations are back at
                    // half the offset.
                    femaleView.setScaleX(0.8f + 0.2f * (2 - value));
                    femaleView.setScaleY(0.8f + 0.2f * (2 - value));

                    maleView.setTranslationX(translationOffset - translationOffset * (2 - value));
                    femaleView.setTranslationX(-translationOffset + translationOffset * (2 - value));
                    maleView.setScaleX(0.9f + 0.1f * (2 - value));
                    maleView.setScaleY(0.9f + 0.1f * (2 - value));
                }
            }
        });
        animator.start();
    }

    /**
     * Same two-phase morph with the roles swapped, starting from the male-chosen rest state and
     * ending on the values emphasizeFemale sets.
     */
    private void animateToFemale() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1, 2);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // The female is brought forward only if the male is still on top.
                if (0.95f <= value && maleFront) {
                    bringChildToFront(femaleView);
                    maleFront = false;
                }
                if (value <= 1) {
                    maleView.setTranslationX(translationOffset - translationOffset * value);
                    maleView.setScaleX(0.9f + 0.1f * value);
                    maleView.setScaleY(0.9f + 0.1f * value);

                    femaleView.setTranslationX(-translationOffset + translationOffset * value);
                    femaleView.setScaleX(0.8f + 0.2f * value);
                    femaleView.setScaleY(0.8f + 0.2f * value);
                } else { // 往返动画
                    maleView.setScaleX(0.8f + 0.2f * (2 - value));
                    maleView.setScaleY(0.8f + 0.2f * (2 - value));

                    maleView.setTranslationX(translationOffset - translationOffset * (2 - value));
                    femaleView.setTranslationX(-translationOffset + translationOffset * (2 - value));
                    femaleView.setScaleX(0.9f + 0.1f * (2 - value));
                    femaleView.setScaleY(0.9f + 0.1f * (2 - value));
                }
            }
        });
        animator.start();
    }
}
