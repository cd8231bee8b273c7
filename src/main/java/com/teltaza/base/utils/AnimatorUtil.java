/*
 * Builds property animators for a View's scale, alpha, translation and rotation. Each public
 * family has short overloads that fill in a start delay of 0, a repeat count of 0 and REVERSE
 * repeat mode, then delegate to the full form. The public methods return the animator unstarted,
 * so the caller starts it or adds it to a set. The translation builders share propertyAnimator,
 * which animates any named float property.
 */
package com.teltaza.base.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** 动画操作工具类 */
public class AnimatorUtil {

    private static final int DEFAULT_DURATION = 100;

    private static final String TRANSLATION_X = "translationX";
    private static final String TRANSLATION_Y = "translationY";

    private static final String SCALE_X = "scaleX";
    private static final String SCALE_Y = "scaleY";

    private static final String ROTATION = "rotation";

    private static final String ALPHA = "alpha";

    private static final int DEFAULT_START_DELAY = 0;

    /**
     * Takes effect only when a repeat count above 0 is passed; with REVERSE and a count of 1, the
     * value runs from start to end and back to start.
     */
    private static final int DEFAULT_REPEAT_MODE = ValueAnimator.REVERSE;

    private static final int DEFAULT_REPEAT_COUNT = 0;

    /** 执行简单的放大缩小动画 */
    @NonNull
    public static AnimatorSet playScaleAnimation(View view, float start, float end, int duration) {
        return AnimatorUtil.playScaleAnimation(view, start, end, duration, DEFAULT_START_DELAY);
    }

    @NonNull
    public static AnimatorSet playScaleAnimation(View view, float start, float end, int duration, int startDelay) {
        return playScaleAnimation(view, start, end, duration, startDelay, DEFAULT_REPEAT_COUNT, DEFAULT_REPEAT_MODE);
    }

    /**
     * Pairs scaleX and scaleY animators in one AnimatorSet so the view scales uniformly. The set's
     * duration and linear interpolator are pushed to both children, while repeat settings stay on
     * each child. Example: start 1, end 1.2, duration 100, repeat 1 and REVERSE grow the view to
     * 1.2 and back in 200 ms.
     */
    @NonNull
    public static AnimatorSet playScaleAnimation(View view, float start, float end, int duration, int startDelay, int repeatCount,
            int repeatMode) {
        ObjectAnimator scaleAnimationX = ObjectAnimator.ofFloat(view, SCALE_X, start, end);
        scaleAnimationX.setRepeatCount(repeatCount);
        scaleAnimationX.setRepeatMode(repeatMode);
        ObjectAnimator scaleAnimationY = ObjectAnimator.ofFloat(view, SCALE_Y, start, end);
        scaleAnimationY.setRepeatCount(repeatCount);
        scaleAnimationY.setRepeatMode(repeatMode);
        AnimatorSet scaleAnimatorSet = new AnimatorSet();
        scaleAnimatorSet.setInterpolator(new LinearInterpolator());
        scaleAnimatorSet.setDuration(duration);
        scaleAnimatorSet.setStartDelay(startDelay);
        scaleAnimatorSet.playTogether(scaleAnimationX, scaleAnimationY);
        return scaleAnimatorSet;
    }

    /** 执行渐变动画 */
    @NonNull
    public static ObjectAnimator fadeAnimator(View view, float start, float end, int duration) {
        return fadeAnimator(view, start, end, duration, DEFAULT_START_DELAY);
    }

    @NonNull
    public static ObjectAnimator fadeAnimator(View view, float start, float end, int duration, int startDelay) {
        return fadeAnimator(view, start, end, duration, startDelay, DEFAULT_REPEAT_COUNT, DEFAULT_REPEAT_MODE);
    }

    /**
     * Animates the alpha property. No interpolator is set, so ObjectAnimator's default
     * ease-in/ease-out applies, unlike the linear scale set.
     */
    @NonNull
    public static ObjectAnimator fadeAnimator(View view, float start, float end, int duration, int startDelay, int repeatCount, int repeatMode) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, ALPHA, start, end);
        fadeAnimator.setDuration(duration);
        fadeAnimator.setStartDelay(startDelay);
        fadeAnimator.setRepeatCount(repeatCount);
        fadeAnimator.setRepeatMode(repeatMode);
        return fadeAnimator;
    }

    /** x轴上的直线运动 */
    @NonNull
    public static ObjectAnimator translateXAnimator(View view, int xStart, int xEnd, int duration) {
        return translateXAnimator(view, xStart, xEnd, duration, DEFAULT_START_DELAY);
    }

    @NonNull
    public static ObjectAnimator translateXAnimator(View view, int xStart, int xEnd, int duration, int startDelay) {
        return translateXAnimator(view, xStart, xEnd, duration, startDelay, DEFAULT_REPEAT_COUNT, DEFAULT_REPEAT_MODE);
    }

    /**
     * Offsets are in pixels from the view's laid-out position; the int arguments are widened to
     * float for ofFloat.
     */
    @NonNull
    public static ObjectAnimator translateXAnimator(View view, int xStart, int xEnd, int duration, int startDelay, int repeatCount,
            int repeatMode) {
        return propertyAnimator(view, TRANSLATION_X, xStart, xEnd, duration, startDelay, repeatCount, repeatMode);
    }

    /** y轴上的直线运动 */
    @NonNull
    public static ObjectAnimator translateYAnimator(View view, int yStart, int yEnd, int duration) {
        return translateYAnimator(view, yStart, yEnd, duration, DEFAULT_START_DELAY);
    }

    @NonNull
    public static ObjectAnimator translateYAnimator(View view, int yStart, int yEnd, int duration, int startDelay) {
        return translateYAnimator(view, yStart, yEnd, duration, startDelay, DEFAULT_REPEAT_COUNT, DEFAULT_REPEAT_MODE);
    }

    @NonNull
    public static ObjectAnimator translateYAnimator(View view, int yStart, int yEnd, int duration, int startDelay, int repeatCount,
            int repeatMode) {
        return propertyAnimator(view, TRANSLATION_Y, yStart, yEnd, duration, startDelay, repeatCount, repeatMode);
    }

    /**
     * propertyName must match a float setter on View, such as translationX, because ObjectAnimator
     * finds set<Name> by reflection.
     */
    @NonNull
    public static ObjectAnimator propertyAnimator(View view, String propertyName, int start, int end, int duration, int startDelay,
            int repeatCount, int repeatMode) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, propertyName, start, end);
        animator.setRepeatCount(repeatCount);
        animator.setRepeatMode(repeatMode);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * Unlike the public builders, this starts the rotation at once. Angles are in degrees, and the
     * linear rate keeps each repeat at constant speed. As an instance method, it needs an
     * AnimatorUtil object.
     */
    private void startRotation(View view, float rotationFrom, float rotationTo, int duration, int startDelay, int repeatCount, int repeatMode) {
        ObjectAnimator rAnimator = ObjectAnimator.ofFloat(view, ROTATION, rotationFrom, rotationTo);
        rAnimator.setDuration(duration);
        rAnimator.setStartDelay(startDelay);
        rAnimator.setRepeatCount(repeatCount);
        rAnimator.setRepeatMode(repeatMode);
        rAnimator.setInterpolator(new LinearInterpolator());
        rAnimator.start();
    }
}
